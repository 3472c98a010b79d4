/*
 * Lists staff records in a check-box table, with a query panel for name and base-wage range and an
 * operations panel for new, modify, delete and making a staff member an operator. The constructor
 * fetches the staff and operator services and the workbench preference store. createComposite
 * reads that store to decide whether a department column is shown, then wires the table and button
 * listeners. Double-clicking a row opens StaffInfoDialog with the flag true, while initNew and
 * initModify open it with false. initQuery builds a string map in obj, and initDelete removes the
 * given rows through the service and from the viewer.
 */
package com.veldanex.staff.view;

import com.veldanex.server.common.MouseAdapterForTable;
import com.veldanex.server.po.Operator;
import com.veldanex.server.po.StaffInfo;
import com.veldanex.server.service.CftOperatorService;
import com.veldanex.staff.dialog.OperatorDialog;
import com.veldanex.staff.dialog.StaffInfoDialog;
import com.veldanex.staff.provider.ContentProvider;
import com.veldanex.staff.provider.StaffInfoTableLabelProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.CMButton;
import org.eclipse.swt.widgets.CMComposite;
import org.eclipse.swt.widgets.CMTableColumn;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.part.CMViewPart;

/**
 * <p>Title: StaffInfoListView.java</p>
 * <p>Description: 员工查询列表</p>
 */
public class StaffInfoListView extends CMViewPart {
	// 名称
	private Text queryNameTxt, wageStartTxt, // 基本工资区间
			wageEndTxt;
	/**
	 * Added beside the inherited new, modify and delete buttons; its only listener is set in
	 * buildButtonListener.
	 */
	private Button operatorBtn;
	/**
	 * Read in createComposite for the useDepartment flag, so the department column reflects the
	 * preference as it was when this view's widgets were built.
	 */
	IPreferenceStore store;

	private CftOperatorService operatorService;

	public StaffInfoListView() {
		cftBaseService = serviceFactory.getCftStaffInfoService();
		operatorService = serviceFactory.getCftOperatorService();

		store = WorkbenchPlugin.getDefault().getPreferenceStore();
	}

	public void createComposite(Composite parent) {
		composite = new CMComposite(parent, SWT.CENTER, true);

		// 设置GridLayout样式
		GridLayout gridLayout = new GridLayout(2, false);
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		{
			// 按钮组组容器(查询区域、操作区域)
			Composite btnComp = new CMComposite(composite, SWT.NULL, true);

			// 创建按钮组GridLayout样式、GridData样式
			GridLayout data_gridLayout = new GridLayout();
			data_gridLayout.numColumns = 1;
			btnComp.setLayout(data_gridLayout);

			GridData compGd = new GridData(GridData.FILL_VERTICAL | GridData.VERTICAL_ALIGN_BEGINNING);
			compGd.widthHint = 250;
			btnComp.setLayoutData(compGd);

			// 初始化查询区域
			Group queryGroup = new Group(btnComp, SWT.NONE);
			queryGroup.setText("查询");

			// 创建条件区域GridLayout样式、GridData
			GridLayout queryGridLayout = new GridLayout();
			// Three columns: the name label takes one cell and its text box the other two. The
			// wage label spans all three on its own row, so the next row holds the start box, the
			// dash and the end box, and the query button starts a fourth row.
			queryGridLayout.numColumns = 3;
			queryGroup.setLayout(queryGridLayout);
			queryGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			GridData queryGroupGridData = new GridData(GridData.FILL_HORIZONTAL);
			queryGroupGridData.horizontalSpan = 2;

			// 名称
			Label queryNameLabel = new Label(queryGroup, SWT.NONE);
			queryNameLabel.setText("名称");

			queryNameTxt = new Text(queryGroup, SWT.BORDER);
			queryNameTxt.setLayoutData(queryGroupGridData);

			// 基本工资区间
			queryGroupGridData = new GridData(GridData.FILL_HORIZONTAL);
			queryGroupGridData.horizontalSpan = 3;
			Label queryWageLabel = new Label(queryGroup, SWT.NONE);
			queryWageLabel.setText("基本工资区间");
			queryWageLabel.setLayoutData(queryGroupGridData);

			wageStartTxt = new Text(queryGroup, SWT.BORDER);
			Label tempLabel = new Label(queryGroup, SWT.NONE);
			tempLabel.setText(" - ");
			wageEndTxt = new Text(queryGroup, SWT.BORDER);
			// 按钮
			queryBtn = new CMButton(queryGroup, SWT.NONE, "查询");

			// 初始化操作区域
			operateGroup = new Group(btnComp, SWT.NONE);
			operateGroup.setText("操作");

			// 初始化操作区域GridLayout样式、GridData样式
			GridLayout operateGridLayout = new GridLayout();
			// Four columns put the new, modify, delete and operator buttons on a single row.
			operateGridLayout.numColumns = 4;
			operateGroup.setLayout(operateGridLayout);
			operateGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			{
				// 初始化增加按钮
				newBtn = new CMButton(operateGroup, SWT.NONE, "新增");
				// 初始化修改按钮
				modifyBtn = new CMButton(operateGroup, SWT.NONE, "修改");
				// 初始化删除按钮
				deleteBtn = new CMButton(operateGroup, SWT.NONE, "删除");
				// 初始化置为操作人员按钮
				operatorBtn = new CMButton(operateGroup, SWT.NONE, "置为操作员", 71, 25);
			}
		}

		// 初始化表视图
		tableViewer = CheckboxTableViewer.newCheckList(composite, SWT.CHECK | SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);

		table = tableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));

		// 表列名称
		allCheckColumn = new CMTableColumn(table, SWT.NULL, SWT.CENTER, false, 50, "全选");
		new CMTableColumn(table, SWT.NULL, SWT.CENTER, false, 0, "ID");
		new CMTableColumn(table, SWT.NULL, SWT.CENTER, true, 70, "员工编号", po, "no", this);
		new CMTableColumn(table, SWT.NULL, SWT.CENTER, true, 60, "姓名", po, "name", this);
		new CMTableColumn(table, SWT.NULL, SWT.CENTER, true, 50, "性别", po, "sex", this);
		new CMTableColumn(table, SWT.NULL, SWT.CENTER, true, 100, "电话", po, "telephone", this);
		new CMTableColumn(table, SWT.NULL, SWT.CENTER, true, 100, "入职时间", po, "entryDate", this);
		new CMTableColumn(table, SWT.NULL, SWT.CENTER, true, 120, "职位角色", po, "staffRole.roleName", this);
		new CMTableColumn(table, SWT.NULL, SWT.CENTER, true, 100, "基本工资", po, "baseWage", this);
		// With useDepartment set, the table has ten columns, otherwise nine; the extra column is
		// added last, so every earlier column keeps its position either way.
		if (store.getBoolean("useDepartment")) {
			new CMTableColumn(table, SWT.NULL, SWT.CENTER, true, 100, "所在部门", po, "department.id", this);
		}

		// 创建Table列、行以及填充数据
		tableViewer.setLabelProvider(new StaffInfoTableLabelProvider());
		tableViewer.setContentProvider(new ContentProvider());

		buildTableListener();
		buildButtonListener();
	}

	private void buildTableListener() {
		table.addMouseListener(new MouseAdapterForTable(tableViewer) {
			public void mouseDoubleClick(MouseEvent e) {
				StaffInfo staffInfo = (StaffInfo) tableViewer.getElementAt(table.getSelectionIndex());
				StaffInfoDialog dialog = new StaffInfoDialog(composite.getShell(), staffInfo, true);
				dialog.open();
			}
		});
	}

	private void buildButtonListener() {
		operatorBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The check-box viewer gives the rows whose check boxes are ticked, not the
				// highlighted rows.
				CheckboxTableViewer ctv = (CheckboxTableViewer) tableViewer;
				Object[] selectedRows = ctv.getCheckedElements();

				// The checks run in order: none ticked, more than one ticked, then already an
				// operator. Only a single ticked staff member with no operator record reaches the
				// dialog.
				if (selectedRows.length == 0) {
					MsgDialog.openInformation(null, "置为操作员提示", "请选择要员工数据!");
					return;
				}

				if (selectedRows.length > 1) {
					MsgDialog.openInformation(null, "置为操作员提示", "只能选择一条员工数据!");
					return;
				}

				StaffInfo staffInfo = (StaffInfo) selectedRows[0];

				if (havedOperator(staffInfo)) {
					MsgDialog.openInformation(null, "置为操作员提示", "该员工已被置为操作员");
					return;
				}

				OperatorDialog dialog = new OperatorDialog(composite.getShell(), staffInfo, null, false);
				dialog.open();
			}
		});
	}

	private boolean havedOperator(StaffInfo staffInfo) {
		// Any returned operator row means the staff member already has one, and a null or empty
		// list both count as none; for example, one Operator found for the staff id gives true,
		// and the button shows the already-operator message.
		List<Operator> list = operatorService.findHavedOperatorStaffByStaffId(staffInfo.getId());
		if (list == null || list.size() == 0) {
			return false;
		}
		return true;
	}

	@Override
	protected void initNew() {
		// A null staff member with false opens the dialog for a new record; the double-click path
		// passes a row and true instead.
		StaffInfoDialog dialog = new StaffInfoDialog(composite.getShell(), null, false);
		dialog.open();
	}

	protected void initModify(Object[] selectedRows) {
		// Only the first selected row is edited; any further selected rows are ignored here.
		StaffInfo staffInfo = (StaffInfo) selectedRows[0];
		StaffInfoDialog dialog = new StaffInfoDialog(composite.getShell(), staffInfo, false);
		dialog.open();
	}

	/**
	 * 初始化查询条件
	 */
	protected void initQuery() {
		Map<String, String> queryMap = new HashMap<String, String>();
		if (StringUtils.isNotEmpty(queryNameTxt.getText())) {
			queryMap.put("name", queryNameTxt.getText());
		}
		// Wage bounds go into the map as typed text, not as numbers, and a blank bound is left
		// out; for example, start "3000" with end blank gives only wageStart=3000.
		if (StringUtils.isNotEmpty(wageStartTxt.getText())) {
			queryMap.put("wageStart", wageStartTxt.getText());
		}
		if (StringUtils.isNotEmpty(wageEndTxt.getText())) {
			queryMap.put("wageEnd", wageEndTxt.getText());
		}
		obj = queryMap;
	}

	protected String initDelete(Object[] selectedRows) {
		// cleanFKS runs once with the staff table's name before any row is removed.
		serviceFactory.getDataCleaner().cleanFKS("CFT_STAFF_INFO");

		for (int i = 0; i < selectedRows.length; i++) {
			StaffInfo staffInfo = (StaffInfo) selectedRows[i];
			// Each row is removed through the service and then taken out of the viewer, so the
			// table shrinks without a fresh query.
			cftBaseService.remove(staffInfo);
			tableViewer.remove(staffInfo);
		}
		return "删除成功！";
	}
}
