/*
 * Supplies cell text for staff commission records in columns 1 to 6. The staff name and the plan
 * name fall back to "--" when the linked object is null. The commodity name is looked up by id
 * through the product service each time column 5 is drawn. The transaction time is shown as a date
 * only.
 */
package com.veldanex.staff.provider;

import com.veldanex.server.po.Commondity;
import com.veldanex.server.po.StaffCommission;
import com.veldanex.server.service.ServiceFactory;

import java.text.SimpleDateFormat;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class StaffCommissionInfoTableLabelProvider extends LabelProvider
		implements ITableLabelProvider {

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
	 */
	@Override
	public String getColumnText(Object element, int columnIndex) {
		StaffCommission commission = (StaffCommission) element;
		if (columnIndex == 1)
			return commission.getId().toString();
		else if (columnIndex == 2)
			return commission.getStaffInfo() != null ? commission.getStaffInfo().getName() : "--";
		else if (columnIndex == 3)
			return commission.getCommissionPlan() != null ? commission.getCommissionPlan().getPlanName() : "--";
		else if (columnIndex == 4)
			return commission.getCommission().toString();
		else if (columnIndex == 5) {
			// With an empty or null commodity id the cell shows "-" and no lookup is made.
			// Otherwise the result of find is used directly, so the id must match an existing
			// Commondity.
			if (StringUtils.isNotEmpty(commission.getCommondityId())) {
				Commondity comm = (Commondity) ServiceFactory.getInstance().getCftProductService().
				find(Commondity.class, commission.getCommondityId());
				return comm.getName();
			}
			else {
				return "-";
			}
		} else if (columnIndex == 6) {
			// A new formatter is made per call and keeps only the date part; for example, a time
			// on the afternoon of 5 March 2023 shows as "2023-03-05".
			return new SimpleDateFormat("yyyy-MM-dd").format(commission.getTransTime());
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
