/*
 * Supplies cell text for wage rows given as Object[] arrays of at least five entries. Columns 1
 * and 2 show entries 0 and 1, and column 3 shows entry 2 or "-" when it is null or empty. Column 4
 * shows entry 3 or "-". Column 6 shows the decimal sum of entries 2 and 4.
 */
package com.veldanex.staff.provider;

import java.math.BigDecimal;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class StaffWageTableLabelProvider extends LabelProvider
		implements ITableLabelProvider {

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
	 */
	@Override
	public String getColumnText(Object element, int columnIndex) {
		Object[] objArr = (Object[]) element;
		if (columnIndex == 1)
			return objArr[0].toString();
		else if (columnIndex == 2)
			return objArr[1].toString();
		else if (columnIndex == 3)
			return objArr[2] == null || 
			StringUtils.isEmpty(objArr[2].toString())?"-":objArr[2].toString();
		else if (columnIndex == 4)
			return objArr[3] != null ? objArr[3].toString():"-";
		else if (columnIndex == 5) {
			if (objArr[4] == null) {
				// Writes "0" back into the row array itself, not just into the cell text, so later
				// reads of entry 4 for this row see "0".
				objArr[4] = "0";
			}
			return objArr[4].toString();
		} else if (columnIndex == 6) {
			if (objArr[2] != null && StringUtils.isNotEmpty(objArr[2].toString())) {
				// Column 6 calls toString() on entry 4 directly, so entry 4 must be non-null here;
				// column 5 ensures this once it has been drawn for the row. For example, entry 2
				// "3000.50" and entry 4 "200" give "3200.50".
				return new BigDecimal(objArr[2].toString()).add(new BigDecimal(objArr[4].toString())).toString();
			} else {
				return "-";
			}
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
	 */
	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

}
