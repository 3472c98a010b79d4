/*
 * Gives the department table's cell texts from Department rows, and no images.
 */
package com.veldanex.system.preferences.provider;

import com.veldanex.server.po.Department;

import java.text.SimpleDateFormat;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Columns 1–3 are id, name and creation time. Column 0 and other indexes return null.
 */
public class DepartmentTableLabelProvider extends LabelProvider implements ITableLabelProvider {

	@Override
	public String getColumnText(Object element, int columnIndex) {
		// Each element must be a Department, or the cast throws.
		Department d = (Department) element;

		// Column 3 formats the creation time with a new formatter on each call, or gives an empty
		// string when none is set.
		if (columnIndex == 1)
			return d.getId();
		else if (columnIndex == 2)
			return d.getName();
		else if (columnIndex == 3)
			return d.getCreateTime() == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d.getCreateTime());
		return null;
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}
}
