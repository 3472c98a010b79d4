/*
 * Lists staff roles in a check-box table, with a role-name filter and new, modify and delete
 * buttons. createComposite builds the layout and sets a double-click handler that opens
 * StaffRoleDialog for the highlighted row with the flag true, while initNew and initModify open
 * the same dialog with false. Unlike the staff list, initQuery hands over a StaffRole object as
 * the filter instead of a map, and initDelete removes rows without calling the data cleaner first.
 */
package com.veldanex.staff.view;

import com.veldanex.server.common.MouseAdapterForTable;
import com.veldanex.server.po.StaffRole;
import com.veldanex.staff.dialog.StaffRoleDialog;
import com.veldanex.staff.provider.ContentProvider;
import com.veldanex.staff.provider.StaffRoleTableLabelProvider;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.CMButton;
import org.eclipse.swt.widgets.CMComposite;
import org.eclipse.swt.widgets.CMTableColumn;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.CMViewPart;

/**
 * <p>Title: StaffRoleListView.java</p>
 * <p>Description: 员工角色查询列表</p>
 */
public class StaffRoleListView extends CMViewPart {
	// 名称
	private Text queryNameTxt;

	public StaffRoleListView() {
		// Only the role service is chosen; this view reads no preference store and uses no second
		// service.
		cftBaseService = serviceFactory.getCftStaffRoleService();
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
			// Two columns: the name label and text box share a row, and the query button starts
			// the next one.
			queryGridLayout.numColumns = 2;
			queryGroup.setLayout(queryGridLayout);
			queryGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			GridData queryGroupGridData = new GridData(GridData.FILL_HORIZONTAL);

			// 名称
			Label queryNameLabel = new Label(queryGroup, SWT.NONE);
			queryNameLabel.setText("角色名称");

			queryNameTxt = new Text(queryGroup, SWT.BORDER);
			queryNameTxt.setLayoutData(queryGroupGridData);

			// 按钮
			queryBtn = new CMButton(queryGroup, SWT.NONE, "查询");

			// 初始化操作区域
			operateGroup = new Group(btnComp, SWT.NONE);
			operateGroup.setText("操作");

			// 初始化操作区域GridLayout样式、GridData样式
			GridLayout operateGridLayout = new GridLayout();
			// Three columns hold the three operation buttons on a single row.
			operateGridLayout.numColumns = 3;
			operateGroup.setLayout(operateGridLayout);
			operateGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			{
				// 初始化增加按钮
				newBtn = new CMButton(operateGroup, SWT.NONE, "新增");
				// 初始化修改按钮
				modifyBtn = new CMButton(operateGroup, SWT.NONE, "修改");
				// 初始化删除按钮
				deleteBtn = new CMButton(operateGroup, SWT.NONE, "删除");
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
		// Width 0 keeps the ID column present but hidden.
		new CMTableColumn(table, SWT.NULL, SWT.CENTER, false, 0, "ID");
		new CMTableColumn(table, SWT.NULL, SWT.CENTER, true, 100, "角色名", po, "roleName", this);
		new CMTableColumn(table, SWT.NULL, SWT.CENTER, true, 200, "角色描述", po, "roleDesc", this);

		// 创建Table列、行以及填充数据
		tableViewer.setLabelProvider(new StaffRoleTableLabelProvider());
		tableViewer.setContentProvider(new ContentProvider());

		buildTableListener();
	}

	private void buildTableListener() {
		table.addMouseListener(new MouseAdapterForTable(tableViewer) {
			public void mouseDoubleClick(MouseEvent e) {
				// The row is looked up by the table's selection index, so the dialog shows the
				// highlighted role, not the ticked ones.
				StaffRole staffRole = (StaffRole) tableViewer.getElementAt(table.getSelectionIndex());
				StaffRoleDialog dialog = new StaffRoleDialog(composite.getShell(), staffRole, true);
				dialog.open();
			}
		});
	}

	@Override
	protected void initNew() {
		StaffRoleDialog dialog = new StaffRoleDialog(composite.getShell(), null, false);
		dialog.open();
	}

	protected void initModify(Object[] selectedRows) {
		// Any exception while casting the first row or opening the dialog is printed and
		// swallowed, so the view stays open; only selectedRows[0] is edited.
		try {
			StaffRole staffRole = (StaffRole) selectedRows[0];
			StaffRoleDialog dialog = new StaffRoleDialog(composite.getShell(), staffRole, false);
			dialog.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化查询条件
	 */
	protected void initQuery() {
		// A StaffRole object serves as the filter; when the text box is empty, roleName is left
		// unset on the new object rather than set to "".
		StaffRole staffRole = new StaffRole();
		if (StringUtils.isNotEmpty(queryNameTxt.getText())) {
			staffRole.setRoleName(queryNameTxt.getText());
		}
		// A new object is built on each call, so a name cleared from the box is not kept from the
		// last query.
		obj = staffRole;
	}

	protected String initDelete(Object[] selectedRows) {
		// Each role is removed through the service and then from the viewer; unlike the staff
		// delete, no foreign-key cleanup step runs first.
		for (int i = 0; i < selectedRows.length; i++) {
			StaffRole staffRole = (StaffRole) selectedRows[i];
			cftBaseService.remove(staffRole);
			tableViewer.remove(staffRole);
		}
		return "删除成功！";
	}
}
