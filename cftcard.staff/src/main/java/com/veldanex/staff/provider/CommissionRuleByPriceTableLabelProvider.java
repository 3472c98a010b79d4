package com.veldanex.staff.provider;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class CommissionRuleByPriceTableLabelProvider extends LabelProvider  implements ITableLabelProvider{

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		// The element's toString() must give at least five "-"-separated parts. Columns 1 to 5
		// show parts 0 to 4. For example, "100-500-8-2-x" shows "2" in column 4 as the by-ratio
		// label, and part 3 "1" shows the fixed-amount label.
		String[] rule = element.toString().split("-");
		if (columnIndex == 1) {
			return rule[0];
		} else if (columnIndex == 2) {
			return rule[1];
		} else if (columnIndex == 3) {
			return rule[2];
		} else if (columnIndex == 4) {
			String type = rule[3];
			if ("1".equals(type))
				return "按定额计算";
			else if ("2".equals(type))
				return "按比率计算";
			else
				return "-";
		} else if (columnIndex == 5)
			return rule[4];
		return null;
	}

}
