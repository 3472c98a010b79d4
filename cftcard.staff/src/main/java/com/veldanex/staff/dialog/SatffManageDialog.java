/*
 * Opens a staff management window made of six tabs: staff, departments, roles, commission plans,
 * commission records and wages. createDialogArea builds each tab the same way. It creates a
 * TabItem and a host Composite with its own GridLayout, makes the host the tab's control, then
 * constructs the matching view composite with the host as parent. The window has no button bar and
 * a fixed height.
 */
package com.veldanex.staff.dialog;

import com.veldanex.staff.composite.CommissionPlanViewComposite;
import com.veldanex.staff.composite.DepartmentViewComposite;
import com.veldanex.staff.composite.RoleViewComposite;
import com.veldanex.staff.composite.StaffCommissionViewComposite;
import com.veldanex.staff.composite.StaffViewComposite;
import com.veldanex.staff.composite.StaffWageComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.CMDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class SatffManageDialog extends CMDialog {

	/**
	 * The tab and host fields are assigned only in createDialogArea and are not read again in this
	 * class.
	 */
	private TabFolder tabFolder;
	private TabItem staffItem;
	private Composite staffComposite;
	private TabItem deptItem;
	private Composite deptComposite;
	private TabItem roleItem;
	private Composite roleComposite;
	private TabItem commissionPlanItem;
	private Composite commissionPlanComposite;
	private TabItem staffCommissionItem;
	private Composite staffCommissionComposite;
	private TabItem staffWageItem;
	private Composite staffWageComposite;

	public SatffManageDialog(Shell parent) {
		super(parent);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.getShell().setText("员工管理");
		container.setLayout(new GridLayout());

		// The container fills both ways, so the tab folder below gets the window's height.
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Tabs appear in the order their TabItems are created below.
		tabFolder = new TabFolder(container, SWT.NONE);
		tabFolder.setLayout(new GridLayout());
		tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Each view composite below is built with its host as parent and is not kept in a field;
		// it stays reachable only as that host's child.
		staffItem = new TabItem(tabFolder, SWT.NONE);
		staffComposite = new Composite(tabFolder, SWT.NONE);
		staffComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The GridLayout on each host lays out the view composite inside it in a single column.
		staffComposite.setLayout(new GridLayout());
		staffItem.setControl(staffComposite);
		staffItem.setText("员工管理");
		new StaffViewComposite(staffComposite);

		deptItem = new TabItem(tabFolder, SWT.NONE);
		deptComposite = new Composite(tabFolder, SWT.NONE);
		deptComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		deptComposite.setLayout(new GridLayout());
		deptItem.setControl(deptComposite);
		deptItem.setText("部门管理");
		new DepartmentViewComposite(deptComposite);

		roleItem = new TabItem(tabFolder, SWT.NONE);
		roleComposite = new Composite(tabFolder, SWT.NONE);
		roleComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		roleComposite.setLayout(new GridLayout());
		roleItem.setControl(roleComposite);
		roleItem.setText("员工角色管理");
		new RoleViewComposite(roleComposite);

		commissionPlanItem = new TabItem(tabFolder, SWT.NONE);
		commissionPlanComposite = new Composite(tabFolder, SWT.NONE);
		commissionPlanComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		commissionPlanComposite.setLayout(new GridLayout());
		commissionPlanItem.setControl(commissionPlanComposite);
		commissionPlanItem.setText("员工提成方案");
		new CommissionPlanViewComposite(commissionPlanComposite);

		staffCommissionItem = new TabItem(tabFolder, SWT.NONE);
		staffCommissionComposite = new Composite(tabFolder, SWT.NONE);
		staffCommissionComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		staffCommissionComposite.setLayout(new GridLayout());
		staffCommissionItem.setControl(staffCommissionComposite);
		staffCommissionItem.setText("员工提成记录");
		new StaffCommissionViewComposite(staffCommissionComposite);

		staffWageItem = new TabItem(tabFolder, SWT.NONE);
		staffWageComposite = new Composite(tabFolder, SWT.NONE);
		staffWageComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		staffWageComposite.setLayout(new GridLayout());
		staffWageItem.setControl(staffWageComposite);
		staffWageItem.setText("员工工资管理");
		new StaffWageComposite(staffWageComposite);
		return container;
	}

	/**
	 * Overriding with an empty body means the dialog shows no buttons, so this code gives it no OK
	 * or Cancel result.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {}

	@Override
	protected Point getInitialSize() {
		// The width is the inherited initial width less 300 and the height is fixed; for example,
		// an inherited width of 1200 gives a 900x750 window.
		return new Point(super.getInitialSize().x - 300, 750);
	}
}
