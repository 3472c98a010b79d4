/*
 * Supplies cell text for staff roles: id in column 1, role name in column 2 and role description
 * in column 3. Column 0 and any other index return null.
 */
package com.veldanex.staff.provider;

import com.veldanex.server.po.StaffRole;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class StaffRoleTableLabelProvider extends LabelProvider
		implements ITableLabelProvider {

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
	 */
	@Override
	public String getColumnText(Object element, int columnIndex) {
		StaffRole r = (StaffRole) element;
		
		if (columnIndex == 1)
			return r.getId().toString();
		else if (columnIndex == 2)
			return r.getRoleName();
		else if (columnIndex == 3)
			return r.getRoleDesc();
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
