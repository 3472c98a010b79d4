/*
 * Shows company departments in a checkbox table, with a name filter and new, modify and delete
 * actions. The constructor sets the inherited cftBaseService to the department service, keeps a
 * staff info service for usage checks and then calls createPartControl. createComposite builds the
 * query and action panel on the left and the table on the right. The action hooks share state with
 * the base class through obj, which initQuery fills with the filter map, and they reload the table
 * through initData after each dialog or delete. Before a department is removed, it is checked
 * against staff records.
 */
package com.veldanex.staff.composite;

import com.veldanex.server.common.MouseAdapterForTable;
import com.veldanex.server.po.Department;
import com.veldanex.server.service.CftStaffInfoService;
import com.veldanex.staff.provider.ContentProvider;
import com.veldanex.system.preferences.dialog.DepartmentDialog;
import com.veldanex.system.preferences.provider.DepartmentTableLabelProvider;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.CMButton;
import org.eclipse.swt.widgets.CMComposite;
import org.eclipse.swt.widgets.CMTableColumn;
import org.eclipse.swt.widgets.CMViewComposite;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.internal.WorkbenchPlugin;

public class DepartmentViewComposite extends CMViewComposite {
	/**
	 * This is the workbench preference store, the same store in which Activator sets useDepartment
	 * to true.
	 */
	IPreferenceStore store = WorkbenchPlugin.getDefault().getPreferenceStore();

	private Button useDepartmentCheck;
	private CftStaffInfoService staffInfoService;
	private Text queryNameTxt;

	public DepartmentViewComposite(Composite container) {
		super(container);
		cftBaseService = serviceFactory.getDepartmentService();
		staffInfoService = serviceFactory.getCftStaffInfoService();
		createPartControl();

	}

	public void createComposite(Composite parent) {
		composite = new CMComposite(parent, SWT.CENTER, true);
		GridLayout gridLayout = new GridLayout(3, false);
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Composite btnComp = new CMComposite(composite, SWT.NONE, true);
		GridLayout data_gridLayout = new GridLayout();
		data_gridLayout.numColumns = 1;
		btnComp.setLayout(data_gridLayout);
		GridData compGd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_VERTICAL);
		compGd.widthHint = 250;
		btnComp.setLayoutData(compGd);
		// 查询组
		Group queryGroup = new Group(btnComp, SWT.NONE);
		queryGroup.setText("查询");
		GridLayout queryGridLayout = new GridLayout();
		queryGridLayout.numColumns = 3;
		queryGroup.setLayout(queryGridLayout);
		queryGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// The text spans two of the query group's three columns, so the label and the text fill
		// the first row and the query button wraps to the second row.
		GridData queryGroupGridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		queryGroupGridData.horizontalSpan = 2;

		Label queryNameLabel = new Label(queryGroup, SWT.NONE);
		queryNameLabel.setText("名称");
		queryNameTxt = new Text(queryGroup, SWT.BORDER);
		queryNameTxt.setLayoutData(queryGroupGridData);

		queryGroupGridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		queryGroupGridData.horizontalSpan = 3;

		queryBtn = new CMButton(queryGroup, SWT.NONE);
		queryBtn.setText("查询");

		operateGroup = new Group(btnComp, SWT.NONE);
		operateGroup.setText("操作");
		GridLayout operateGridLayout = new GridLayout();
		operateGridLayout.numColumns = 4;
		operateGroup.setLayout(operateGridLayout);

		operateGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		newBtn = new CMButton(operateGroup, SWT.NONE);
		newBtn.setText("新增");

		modifyBtn = new CMButton(operateGroup, SWT.NONE);
		modifyBtn.setText("修改");

		deleteBtn = new CMButton(operateGroup, SWT.NONE);
		deleteBtn.setText("删除");

		Group departmentGroup = new Group(composite, SWT.NONE);
		departmentGroup.setLayout(new GridLayout(2, false));
		departmentGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// 数据表
		tableViewer = CheckboxTableViewer.newCheckList(departmentGroup, SWT.CHECK | SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
		table = tableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		GridData tableGd = new GridData(SWT.FILL, SWT.FILL, true, true);
		tableGd.verticalSpan = 4;
		table.setLayoutData(tableGd);

		allCheckColumn = new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 50, "全选");
		// Width 0 keeps the ID column hidden from the user.
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 0, "ID");

		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 150, "部门名称");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 150, "创建时间");

		tableViewer.setLabelProvider(new DepartmentTableLabelProvider());
		tableViewer.setContentProvider(new ContentProvider());

		buildListener();
	}

	private void tableDataBuild() {
		initData();
	}

	protected void initQuery() {
		Map<String, String> queryMap = new HashMap<String, String>();

		// Only a non-empty name becomes a filter. When the field is blank the map stays empty, and
		// obj then holds no criteria.
		if (StringUtils.isNotEmpty(queryNameTxt.getText())) {
			queryMap.put("name", queryNameTxt.getText());
		}

		obj = queryMap;
	}

	protected void initNew() {
		// A null department opens the dialog for a new record. The table is reloaded once open
		// returns, whether the user saved or cancelled.
		DepartmentDialog dialog = new DepartmentDialog(composite.getShell(), null);
		dialog.open();

		tableDataBuild();
	}

	protected void initModify(Object[] selectedRows) {
		// Exactly one checked row is required. With none or with several, a notice is shown and
		// the method returns without opening the dialog.
		if (selectedRows.length == 0) {
			MsgDialog.openInformation(null, "修改提示", "请选择要修改的部门数据!");
			return;
		} else if (selectedRows.length > 1) {
			MsgDialog.openInformation(null, "修改提示", "只能选择一条部门数据进行修改!");
			return;
		}
		Department d = (Department) selectedRows[0];
		DepartmentDialog dialog = new DepartmentDialog(composite.getShell(), d);
		dialog.open();

		tableDataBuild();

	}

	/**
	 * Returns the message for the caller to show: a prompt when nothing is selected, the name of
	 * the first department still in use, or a success text. For example, if A (no staff), B (two
	 * staff) and C are selected, A is removed, the loop returns at B, and C is left untouched
	 * without being checked.
	 */
	protected String initDelete(Object[] selectedRows) {
		if (selectedRows.length == 0)
			return "请选择要删除的部门数据";
		for (int i = 0; i < selectedRows.length; i++) {
			Department del = (Department) selectedRows[i];
			Map<String, String> staffQueryMap = new HashMap<String, String>();
			staffQueryMap.put("departmentId", del.getId());
			// Counts the staff whose departmentId matches this department. Any nonzero count
			// blocks its removal.
			int useCount = staffInfoService.getStaffInfoList(staffQueryMap).size();
			// Stops at the first department in use. Departments earlier in the selection are
			// already removed; the delete button reloads the table once this returns.
			if (useCount > 0) {
				return del.getName() + " -- 已经使用，不能删除!";
			}
			cftBaseService.remove(del);
		}
		// This line is reached only when every selected department was removed.
		tableDataBuild();

		return "删除成功";

	}

	private void buildListener() {
		// Uses the shared table mouse adapter with no overrides, unlike RoleViewComposite, which
		// adds a double-click action.
		table.addMouseListener(new MouseAdapterForTable(tableViewer));
	}
}
