/*
 * Lets staff switch department use on or off and maintain the list of departments. The dialog
 * reads the "useDepartment" flag from the workbench preference store to set its check box, and
 * writes it back only when OK is pressed. The table lists all departments from the department
 * service. Add and edit open a DepartmentDialog and reload the table after it closes. Delete
 * removes the ticked departments after asking the staff service whether each one is still
 * assigned.
 */
package com.veldanex.staff.dialog;

import com.veldanex.server.common.MouseAdapterForTable;
import com.veldanex.server.po.Department;
import com.veldanex.server.service.CftDepartmentService;
import com.veldanex.server.service.CftStaffInfoService;
import com.veldanex.server.service.ServiceFactory;
import com.veldanex.system.preferences.dialog.DepartmentDialog;
import com.veldanex.system.preferences.provider.ContentProvider;
import com.veldanex.system.preferences.provider.DepartmentTableLabelProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.CMButton;
import org.eclipse.swt.widgets.CMDialog;
import org.eclipse.swt.widgets.CMTableColumn;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.internal.WorkbenchPlugin;

public class DepartmentSettingDialog extends CMDialog {
	/**
	 * The workbench plugin's preference store, which holds the useDepartment flag.
	 */
	IPreferenceStore store;
	
	private CheckboxTableViewer tableViewer;
	private Table table;
	
	/** 启用公司部门 */
	private Button useDepartmentCheck;
	
	/** 部门数据新增 */
	private Button addBtn;

	/** 部门数据编辑 */
	private Button editBtn;

	/** 部门数据删除 */
	private Button delBtn;
	
	private CftDepartmentService departmentService;
	
	/**
	 * Used only by delete, to count the staff assigned to a department.
	 */
	private CftStaffInfoService staffInfoService;
	
	public DepartmentSettingDialog(Shell parent) {
		super(parent);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		store = WorkbenchPlugin.getDefault().getPreferenceStore();

		departmentService = ServiceFactory.getInstance().getDepartmentService();
		staffInfoService = ServiceFactory.getInstance()
				.getCftStaffInfoService();
	}

	protected Control createDialogArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NULL);
		composite.setLayout(new GridLayout(1, false));
		
		useDepartmentCheck = new Button(composite,SWT.CHECK);
		useDepartmentCheck.setText("启用公司部门");
		useDepartmentCheck.setLayoutData(new GridData());
		// Shows the stored flag; with no stored value and no registered default, IPreferenceStore
		// returns false.
		useDepartmentCheck.setSelection(store.getBoolean("useDepartment"));
		
		Group departmentGroup = new Group(composite, SWT.NONE);
		departmentGroup.setLayout(new GridLayout(2, false));
		departmentGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL
				| GridData.FILL_VERTICAL));
		tableViewer = CheckboxTableViewer.newCheckList(departmentGroup, SWT.CHECK
				| SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		table = tableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		GridData tableGd = new GridData(GridData.FILL_BOTH);
		// Spanning four rows of the two-column group keeps the table in the left column while the
		// three buttons created below stack in the right one.
		tableGd.verticalSpan = 4;
		table.setLayoutData(tableGd);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 50,
				"全选");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 0,
				"ID");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 150,
				"部门名称");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 150,
				"创建时间");

		tableViewer.setLabelProvider(new DepartmentTableLabelProvider());
		tableViewer.setContentProvider(new ContentProvider());
		
		addBtn = new CMButton(departmentGroup, SWT.NONE, "新增");
		editBtn = new CMButton(departmentGroup, SWT.NONE, "修改");
		delBtn = new CMButton(departmentGroup, SWT.NONE, "删除");
		
		// Rows are loaded before the listeners are attached; the same method reloads the table
		// after every add, edit or delete.
		tableDataBuild();
		
		buildBtnListener();
		return composite;
	}
	
	private void tableDataBuild() {
		List<Department> dataList = this.departmentService
				.getAllDepartment(null);
		// The whole list is fetched again and replaces the viewer input, so changes made in
		// DepartmentDialog show without being tracked here.
		tableViewer.setInput(dataList);
	}
	
	private void buildBtnListener() {
		table.addMouseListener(new MouseAdapterForTable(tableViewer));

		addBtn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				DepartmentDialog dialog = new DepartmentDialog(getShell(),
						null);
				dialog.open();
				// The table is reloaded whether the dialog was confirmed or cancelled, since the
				// result of open is not checked.
				tableDataBuild();
			}
		});
		editBtn.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The check-box viewer gives the rows that are ticked; ticked rows, not
				// highlighted ones, are what edit and delete act on.
				Object[] selectedRows = tableViewer.getCheckedElements();
				if (selectedRows.length == 0) {
					// 没有选择更新条目
					MsgDialog.openInformation(null, "修改提示", "请选择要修改的部门数据!");
					return;
				} else if (selectedRows.length > 1) {
					// 修改选择多条数据
					MsgDialog.openInformation(null, "修改提示", "只能选择一条部门数据进行修改!");
					return;
				}
				// Exactly one ticked row reaches here, and it is passed to DepartmentDialog so the
				// form starts from that department.
				Department d = (Department) selectedRows[0];
				DepartmentDialog dialog = new DepartmentDialog(getShell(), d);
				dialog.open();
				tableDataBuild();
			}
		});

		delBtn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				Object[] selectedRows = tableViewer.getCheckedElements();
				if (selectedRows.length == 0) {
					// 没有选择删除条目
					MsgDialog.openInformation(null, "删除提示", "请选择要删除的部门数据!");
					return;
				} else {
					// Departments are removed one at a time; the first one still assigned to a
					// staff member stops the loop, and those removed before it stay removed, so
					// the table is reloaded before returning.
					for (int i = 0; i < selectedRows.length; i++) {
						Department del = (Department) selectedRows[i];
						Map<String, String> staffQueryMap = new HashMap<String, String>();
						// Staff are looked up by department ID, and any match blocks removal of
						// that department.
						staffQueryMap.put("departmentId", del.getId());
						// 查找是否有员工还在使用该部门
						int useCount = staffInfoService.getStaffInfoList(
								staffQueryMap).size();
						if (useCount > 0) {
							MsgDialog.openInformation(null, "删除提示",
									del.getName() + " -- 已经使用，不能删除!");
							tableDataBuild();
							return;
						} else {
							departmentService.remove(del);
						}
					}
					// Reached only when every ticked department was removed.
					tableDataBuild();
				}
			}
		});
	}

	/**
	 * Registers false as the default for the flag; the default applies only while no value has
	 * been stored.
	 */
	public void init(IWorkbench workbench) {
		store.setDefault("useDepartment", false);
	}

	@Override
	protected void okPressed() {
			// Only OK saves the check box; cancelling leaves the stored flag unchanged.
			store.setValue("useDepartment", useDepartmentCheck.getSelection());
			super.okPressed();
	}

}
