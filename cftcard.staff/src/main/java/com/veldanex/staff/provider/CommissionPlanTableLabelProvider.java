/*
 * Supplies cell text for a commission plan table: the plan id, the plan name, a label for the rule
 * type and the creation date, in columns 1 to 4. The code maps rule type "1" to the staff role and
 * turnover limit label and "2" to the product or service price range label. Column 0 and any other
 * index get null.
 */
package com.veldanex.staff.provider;

import com.veldanex.server.po.CommissionPlan;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class CommissionPlanTableLabelProvider extends LabelProvider
		implements ITableLabelProvider {

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
	 */
	@Override
	public String getColumnText(Object element, int columnIndex) {
		CommissionPlan plan = (CommissionPlan) element;
		if (columnIndex == 1)
			return plan.getId().toString();
		else if (columnIndex == 2)
			return plan.getPlanName();
		else if (columnIndex == 3) {
			String ruleType = plan.getRuleType();
			if ("1".equals(ruleType))
				return "根据员工角色和流水限额";
			else if ("2".equals(ruleType))
				return "根据产品/服务价格区间";
			else {
				return "--";
			}
		}
			
		else if (columnIndex == 4)
			return plan.getCreateDate();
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
