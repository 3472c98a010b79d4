/*
 * Adds, edits or shows one staff role in a resizable dialog with a name field and a description
 * field. A null role selects add mode; otherwise the view flag picks read-only or edit mode. The
 * fields are filled from the role, and on submit okPressed writes both fields back into that same
 * object and saves it through the staff role service.
 */
package com.veldanex.staff.dialog;

import com.veldanex.server.po.StaffRole;
import com.veldanex.server.service.CftStaffRoleService;
import com.veldanex.server.service.ServiceFactory;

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
import org.eclipse.ui.PlatformUI;

public class StaffRoleDialog extends CMDialog {
	
	private ServiceFactory serviceFactory;
	private CftStaffRoleService staffRoleService;
	
	/**
	 * Null until okPressed creates one in add mode. In edit mode it is the caller's object, which
	 * okPressed changes in place before saving.
	 */
	private StaffRole staffRole;
	
	private boolean isView;
	
	private Text roleNameText;
	private Text roleDescText;
	
	public StaffRoleDialog(Shell parent, StaffRole staffRole, boolean isView) {
		super(parent);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		serviceFactory = ServiceFactory.getInstance();
		staffRoleService = serviceFactory.getCftStaffRoleService();
		this.staffRole = staffRole;
		this.isView = isView;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		
		// The title follows the mode: no role gives the add title, otherwise the role name is
		// followed by the view or edit title.
		if(staffRole == null) {
			container.getShell().setText("新增员工角色");
		} else {
			if(isView) {
				container.getShell().setText(staffRole.getRoleName() + " -- 查看员工角色");
			} else {
				container.getShell().setText(staffRole.getRoleName() + " -- 修改员工角色");
			}
		}
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		container.setLayout(gridLayout);
		
		// Each text field gets its own GridData, as GridLayout requires; both fill the row.
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment =GridData.FILL;
		
		CLabel roleNameLabel = new CLabel(container, SWT.NONE);
		roleNameLabel.setText("员工角色名称");
		roleNameText = new Text(container, SWT.BORDER);
		roleNameText.setLayoutData(gridData);
		
		CLabel roleDescLabel = new CLabel(container, SWT.NONE);
		roleDescLabel.setText("员工角色描述");
		roleDescText = new Text(container, SWT.BORDER);
		roleDescText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// Runs only after both Text widgets exist, since initValues writes into them.
		initValues();
		
		if(isView) {
			disableChildren(container);
		}
		
		return container;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		if(isView) {
			// view mode only closes the dialog without saving
			createButton(parent, IDialogConstants.CANCEL_ID, "完成", true);
		} else {
			createButton(parent, IDialogConstants.OK_ID, "提交", true);
			createButton(parent, IDialogConstants.CANCEL_ID, "取消", false);
		}
	}
	
	@Override
	protected void okPressed() {
		
		
		// StringUtils.isEmpty rejects only null or an empty string, so a name made of spaces is
		// accepted. On rejection the method returns before super.okPressed(), leaving the dialog
		// open with focus on the name.
		String roleName = roleNameText.getText();
		if(StringUtils.isEmpty(roleName)) {
			MsgDialog.openInformation(null, "输入提示", "请输入角色名称");
			roleNameText.forceFocus();
			return;
		}
		
		String roleDesc = roleDescText.getText();
		
		if(staffRole == null) {
			staffRole = new StaffRole();
		}
		
		staffRole.setRoleName(roleName);
		staffRole.setRoleDesc(roleDesc);
		
		// The same save call serves both add and edit, and the role is saved before
		// super.okPressed() runs.
		staffRoleService.saveStaffRole(staffRole);
				
		super.okPressed();
	}
	
	private void initValues() {
		if(staffRole != null) {
			roleNameText.setText(staffRole.getRoleName());
			roleDescText.setText(staffRole.getRoleDesc());
		}
	}
	
	@Override
	protected Point getInitialSize() {
		return new Point(300, 160);
	}
	
	protected Point getInitialLocation(Point initialSize) {
		 Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		 // Centres the dialog on the workbench window using the fixed 300 by 160 size, not the
		 // parameter: a window at x 100 that is 1000 wide gives x = 100 + (1000 - 300) / 2 = 450.
		 int x = shell.getLocation().x + (shell.getBounds().width - getInitialSize().x) / 2;
		 int y = shell.getLocation().y + (shell.getBounds().height - getInitialSize().y) / 2;
		 return new Point(x, y);
	}

}
