/*
 * Lists staff roles in a checkbox table, with a role-name filter and new, modify and delete
 * actions. It is backed by the staff role service, which is set as the inherited cftBaseService
 * before createPartControl runs. createComposite lays out the query and action groups on the left
 * and the table on the right, and it wires a double-click that opens the selected role. initQuery
 * puts a StaffRole example object into obj as the filter. initNew and initModify open
 * StaffRoleDialog, and initDelete removes rows from both the service and the viewer.
 */
package com.veldanex.staff.composite;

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
import org.eclipse.swt.widgets.CMViewComposite;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class RoleViewComposite extends CMViewComposite {

	private Text queryNameTxt;


	public RoleViewComposite(Composite container) {
		super(container);

		cftBaseService = serviceFactory.getCftStaffRoleService();

		createPartControl();
	}

	public void createComposite(Composite parent) {
		composite = new CMComposite(parent, SWT.CENTER, true);
		GridLayout gridLayout = new GridLayout(2, false);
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
		queryGridLayout.numColumns = 2;
		queryGroup.setLayout(queryGridLayout);
		queryGroup
				.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// With two columns, the label and the text share the first row and the query button takes
		// the next row.
		GridData queryGroupGridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		Label queryNameLabel = new Label(queryGroup, SWT.NONE);
		queryNameLabel.setText("角色名称");
		queryNameTxt = new Text(queryGroup, SWT.BORDER);
		queryNameTxt.setLayoutData(queryGroupGridData);

		queryBtn = new CMButton(queryGroup, SWT.NONE);
		queryBtn.setText("查询");

		operateGroup = new Group(btnComp, SWT.NONE);
		operateGroup.setText("操作");
		GridLayout operateGridLayout = new GridLayout();
		operateGridLayout.numColumns = 3;
		operateGroup.setLayout(operateGridLayout);

		operateGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false));

		newBtn = new CMButton(operateGroup, SWT.NONE);
		newBtn.setText("新增");

		modifyBtn = new CMButton(operateGroup, SWT.NONE);
		modifyBtn.setText("修改");

		deleteBtn = new CMButton(operateGroup, SWT.NONE);
		deleteBtn.setText("删除");
		// 数据表
		tableViewer = CheckboxTableViewer.newCheckList(composite, SWT.CHECK | SWT.MULTI
				| SWT.FULL_SELECTION | SWT.BORDER);
		table = tableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		GridData tableGd = new GridData(SWT.FILL, SWT.FILL, true, true);
		table.setLayoutData(tableGd);

		allCheckColumn = new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 50,
				"全选");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 0, "ID");

		// These columns also receive po, a property name of the row object and this view, which
		// the department table does not pass.
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100,
				"角色名", po, "roleName", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 200,
				"角色描述", po, "roleDesc", this);

		tableViewer.setLabelProvider(new StaffRoleTableLabelProvider());
		tableViewer.setContentProvider(new ContentProvider());

		buildTableListener();
	}

	private void buildTableListener() {
		table.addMouseListener(new MouseAdapterForTable(tableViewer) {

			@Override
			public void mouseDoubleClick(MouseEvent e) {
				// The dialog opened on double-click receives true as its third argument, while
				// initNew and initModify pass false.
				StaffRole staffRole = (StaffRole) tableViewer.getElementAt(table.getSelectionIndex());
				StaffRoleDialog dialog = new StaffRoleDialog(composite.getShell(), staffRole, true);
				dialog.open();
			}
		});
	}

	/**
	 * Unlike DepartmentViewComposite, neither this method nor initModify reloads the table after
	 * the dialog returns.
	 */
	protected void initNew() {
		StaffRoleDialog dialog = new StaffRoleDialog(composite.getShell(), null, false);
		dialog.open();
	}

	protected void initModify(Object[] selectedRows) {
		// Only the first selected row is edited. With no selection, the index error is caught and
		// printed, and no dialog opens.
		try {
			StaffRole staffRole = (StaffRole) selectedRows[0];
			StaffRoleDialog dialog = new StaffRoleDialog(composite.getShell(), staffRole, false);
			dialog.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void initQuery() {
		// A blank name leaves the StaffRole with no role name set, and that object is still stored
		// as the filter.
		StaffRole staffRole = new StaffRole();
		if (StringUtils.isNotEmpty(queryNameTxt.getText())) {
			staffRole.setRoleName(queryNameTxt.getText());
		}

		obj = staffRole;
	}

	protected String initDelete(Object[] selectedRows) {
		// There is no empty check: with nothing selected, the loop does nothing and the success
		// message is still returned. Each role is removed from the viewer immediately, so this
		// path does not reload the table.
		for (int i = 0; i < selectedRows.length; i++) {
			StaffRole staffRole = (StaffRole) selectedRows[i];
			cftBaseService.remove(staffRole);
			tableViewer.remove(staffRole);
		}
		return "删除成功！";
	}
}
