/*
 * Preference page for switching department use on or off and for keeping the department list.
 * createContents builds a checkbox, a check-list table and add, edit and delete buttons, loads the
 * rows, then wires the listeners. Every button handler that changes data reloads the whole table
 * through tableDataBuild when it finishes. The checkbox starts from the "useDepartment" key in the
 * workbench preference store and is written back only in performOk.
 */
package com.veldanex.staff.preferences;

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
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.CMButton;
import org.eclipse.swt.widgets.CMTableColumn;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.internal.WorkbenchPlugin;

/**
 * 部门管理参数设置
 */
public class DepartmentPage extends PreferencePage implements IWorkbenchPreferencePage{
	
	/**
	 * The same store the constructor registers with setPreferenceStore; init and performOk read
	 * and write the "useDepartment" key through it.
	 */
	IPreferenceStore store;
	
	private CheckboxTableViewer tableViewer;
	private Table table;
	private Button useDepartmentCheck;

	private Button addBtn;
	private Button editBtn;
	private Button delBtn;
	
	/**
	 * Both services are fetched once from the ServiceFactory singleton; the department service
	 * loads and removes rows, and the staff service is used only for the in-use check before
	 * deleting.
	 */
	private CftDepartmentService departmentService;
	private CftStaffInfoService staffInfoService;

	public DepartmentPage() {
		setPreferenceStore(WorkbenchPlugin.getDefault().getPreferenceStore());
		store = getPreferenceStore();
		departmentService = ServiceFactory.getInstance().getDepartmentService();
		staffInfoService = ServiceFactory.getInstance().getCftStaffInfoService();
	}

	@Override
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		
		//是否启用部门管理
		useDepartmentCheck = new Button(composite, SWT.CHECK);
		useDepartmentCheck.setText("启用公司部门");
		useDepartmentCheck.setLayoutData(new GridData());
		// init sets the default for this key to false, so an unset key shows the box unticked.
		useDepartmentCheck.setSelection(store.getBoolean("useDepartment"));
		
		Group departmentGroup = new Group(composite, SWT.NONE);
		departmentGroup.setLayout(new GridLayout(2, false));
		departmentGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		//部门管理表格内容
		tableViewer = CheckboxTableViewer.newCheckList(departmentGroup, SWT.CHECK | SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		table = tableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		GridData tableGd = new GridData(GridData.FILL_BOTH);
		// Spanning four rows of the two-column grid keeps the table in column one, and the three
		// buttons stack one under another in column two beside it.
		tableGd.verticalSpan = 4;
		table.setLayoutData(tableGd);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER,false,50, "全选");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER,false,0, "ID");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER,true,150, "部门名称");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER,true,150, "创建时间");
		tableViewer.setLabelProvider(new DepartmentTableLabelProvider());
		tableViewer.setContentProvider(new ContentProvider());
		
		//新增按钮
		addBtn = new CMButton(departmentGroup, SWT.NONE,"新增");
		
		//修改按钮
		editBtn = new CMButton(departmentGroup, SWT.NONE,"修改");
		
		//删除按钮
		delBtn = new CMButton(departmentGroup, SWT.NONE, "删除");
		
		// Rows are loaded before the listeners are added, so the table is filled as soon as the
		// page first appears.
		tableDataBuild();
		buildBtnListener();
		return composite;
	}

	private void tableDataBuild() {
		// The full list replaces the viewer input on every call, so after an add, edit or delete
		// the table shows whatever the service now returns.
		List<Department> dataList = this.departmentService.getAllDepartment(null);
		tableViewer.setInput(dataList);
	}
	
	/**
	 * 增加按钮及表格事件监听器
	 */
	private void buildBtnListener() {
		
		table.addMouseListener(new MouseAdapterForTable(tableViewer));
		
		addBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// A null department is passed here, while the edit handler passes the ticked
				// department.
				DepartmentDialog dialog = new DepartmentDialog(getShell(),null);
				dialog.open();
				// The reload runs after open() returns, whatever the user did in the dialog.
				tableDataBuild();
			}
		});
		
		editBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The check-box viewer gives the ticked rows.
				Object[] selectedRows = tableViewer.getCheckedElements();
				if (selectedRows.length == 0) {
					MsgDialog.openInformation(null, "修改提示", "请选择要修改的部门数据!");
					return;
				}
				if (selectedRows.length > 1) {
					MsgDialog.openInformation(null, "修改提示", "只能选择一条部门数据进行修改!");
					return;
				}
				// Only reached when exactly one row is ticked, so this cast gets that single row.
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
					MsgDialog.openInformation(null, "删除提示", "请选择要删除的部门数据!");
					return;
				}
				// Departments are checked and removed one at a time, in the order the viewer
				// returns them. For example, with A, B and C ticked and only B in use, A is
				// removed, B's message is shown, and C is never tried.
				for (int i = 0; i < selectedRows.length; i ++) {
					Department del = (Department) selectedRows[i];
					Map<String, String> staffQueryMap = new HashMap<String, String>();
					staffQueryMap.put("departmentId", del.getId());
					// Counts the staff whose departmentId equals this department's id; any count
					// above zero blocks the delete.
					int useCount = staffInfoService.getStaffInfoList(staffQueryMap).size();
					if (useCount > 0) {
						MsgDialog.openInformation(null, "删除提示", del.getName() + " -- 已经使用，不能删除!");
						// 已删除的部门需从表格中移除
						tableDataBuild();
						return;
					} else {
						departmentService.remove(del);
					}
				}
				tableDataBuild();
			}
		});
		
	}

	@Override
	public void init(IWorkbench workbench) {
		// Hides the Restore Defaults and Apply buttons, so the flag is saved only when the user
		// presses OK.
		super.noDefaultAndApplyButton();
		// 设置默认值
		store.setDefault("useDepartment", false);
	}
	
	@Override
	public boolean performOk() {
		// 是否使用部门管理
		store.setValue("useDepartment", useDepartmentCheck.getSelection());
		
		return super.performOk();
	}
	
}
