/*
 * Supplies cell text for rule-by-level rows in columns 1 to 6. The cells show the rule id, the
 * name of the linked staff role, the no-commission amount, the standard commission amount, the
 * standard commission price and the over commission price. The role name is read through
 * getStaffRole() with no null check, so every row needs a role set. Column 0 and other indexes
 * return null.
 */
package com.veldanex.staff.provider;

import com.veldanex.server.po.CommissionPlanRuleByLevel;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class CommissionRuleByLevelTableLabelProvider extends LabelProvider
		implements ITableLabelProvider {

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
	 */
	@Override
	public String getColumnText(Object element, int columnIndex) {
		CommissionPlanRuleByLevel c = (CommissionPlanRuleByLevel) element;
		
		if (columnIndex == 1)
			return c.getId().toString();
		else if (columnIndex == 2)
			return c.getStaffRole().getRoleName();
		else if (columnIndex == 3)
			return c.getNoCommissionAccount();
		else if (columnIndex == 4)
			return c.getStandardCommissionAccount();
		else if (columnIndex == 5)
			return c.getStandardCommissionPrice().toString();
		else if (columnIndex == 6)
			return c.getOverCommissionPrice().toString();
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
