/*
 * Asks for a department name, adding a department when given null and editing it otherwise, and on
 * submit saves through the department service before closing. The department field holds the
 * edited object, or stays null until a successful submit creates one; an empty name keeps the
 * dialog open.
 */
package com.veldanex.system.preferences.dialog;

import com.veldanex.server.po.Department;
import com.veldanex.server.service.ServiceFactory;

import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.CMDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog to add (null department) or edit the name of one department.
 */
public class DepartmentDialog extends CMDialog {

	private Department department;

	private Text nameText;

	public DepartmentDialog(Shell parent, Department department) {
		super(parent);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		this.department = department;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);

		if (department == null) {
			container.getShell().setText("新增部门");
		} else {
			container.getShell().setText(department.getName() + " -- 修改部门");
		}

		container.setLayout(new GridLayout(2, false));

		CLabel nameLabel = new CLabel(container, SWT.NONE);
		nameLabel.setText("部门名称");
		nameText = new Text(container, SWT.BORDER);
		nameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		if (department != null) {
			// trimToEmpty shows a null name as an empty field.
			nameText.setText(StringUtils.trimToEmpty(department.getName()));
		}

		return container;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, "提交", true);
		createButton(parent, IDialogConstants.CANCEL_ID, "取消", false);
	}

	@Override
	protected void okPressed() {
		String name = nameText.getText();
		if (StringUtils.isEmpty(name)) {
			MsgDialog.openInformation(null, "输入提示", "请输入部门名称");
			nameText.forceFocus();
			// Returning before super.okPressed keeps the dialog open for another try.
			return;
		}

		// In add mode the Department is created only on submit, so cancelling creates nothing.
		if (department == null) {
			department = new Department();
			// The creation time is set only here, so edits keep the original time.
			department.setCreateTime(new Date());
		}
		// The name is stored as typed, without trimming.
		department.setName(name);

		// Saved before the dialog closes; if the save throws, super.okPressed is not reached.
		ServiceFactory.getInstance().getDepartmentService().saveDepartment(department);

		super.okPressed();
	}

	@Override
	protected Point getInitialSize() {
		// Fixed width of 300; the height is the default computed one.
		return new Point(300, super.getInitialSize().y);
	}
}
