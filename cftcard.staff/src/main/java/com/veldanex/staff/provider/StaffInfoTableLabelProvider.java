/*
 * Supplies cell text for staff rows in columns 1 to 9: id, number, name, sex, telephone, entry
 * date, role name, base wage and department name. The stored sex value is turned into display text
 * by ComboItemList.getSexById. A missing role shows as an empty string and a missing department as
 * "-". Column 0 and other indexes get null.
 */
package com.veldanex.staff.provider;

import com.veldanex.server.common.ComboItemList;
import com.veldanex.server.po.Department;
import com.veldanex.server.po.StaffInfo;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * 员工信息表格显示
 */
public class StaffInfoTableLabelProvider extends LabelProvider
		implements ITableLabelProvider {

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
	 */
	@Override
	public String getColumnText(Object element, int columnIndex) {
		StaffInfo s = (StaffInfo) element;
		
		if (columnIndex == 1)
			return s.getId().toString();
		else if (columnIndex == 2)
			return s.getNo();
		else if (columnIndex == 3)
			return s.getName();
		else if (columnIndex == 4)
			return ComboItemList.getSexById(s.getSex());
		else if (columnIndex == 5)
			return s.getTelephone();
		else if (columnIndex == 6)
			return s.getEntryDate();
		else if (columnIndex == 7)
			if (s.getStaffRole() != null)
				return s.getStaffRole().getRoleName();
			else
				return "";
		else if (columnIndex == 8)
			return s.getBaseWage().toString();
		else if (columnIndex == 9) {
			Department department = s.getDepartment();
			return department == null ? "-" : department.getName();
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
