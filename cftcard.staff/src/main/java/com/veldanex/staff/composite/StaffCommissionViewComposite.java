/*
 * Shows staff commission records for querying only. The view builds a query group and a table, but
 * no action group and no new, modify or delete buttons. Its inherited cftBaseService is the staff
 * commission service. initQuery collects the chosen staff member and the two dates into a map in
 * obj, adding each key only when its value is non-empty. updateSynchInfo reloads the staff list in
 * the combo while keeping the current choice.
 */
package com.veldanex.staff.composite;

import com.veldanex.server.common.ComboItemList;
import com.veldanex.server.common.DatePickerCombo;
import com.veldanex.server.common.MouseAdapterForTable;
import com.veldanex.staff.provider.ContentProvider;
import com.veldanex.staff.provider.StaffCommissionInfoTableLabelProvider;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.CMButton;
import org.eclipse.swt.widgets.CMCombo;
import org.eclipse.swt.widgets.CMComposite;
import org.eclipse.swt.widgets.CMTableColumn;
import org.eclipse.swt.widgets.CMViewComposite;
import org.eclipse.swt.widgets.ComboItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class StaffCommissionViewComposite extends CMViewComposite {

	private CMCombo staffCombo;
	private DatePickerCombo startDate;
	private DatePickerCombo endDate;

	/**
	 * Create the composite.
	 * 
	 * @param container
	 */
	public StaffCommissionViewComposite(Composite container) {
		super(container);

		cftBaseService = serviceFactory.getStaffCommissionService();
		createPartControl();
	}

	protected void createComposite(Composite parent) {

		composite = new CMComposite(parent, SWT.CENTER, true);
		// A two-column grid places the query panel on the left and the table on the right.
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

		GridData queryGroupGridData = new GridData(SWT.FILL, SWT.CENTER, true,
				false);

		Label queryNameLabel = new Label(queryGroup, SWT.NONE);
		queryNameLabel.setText("员工姓名");
		// Staff choices come from ComboItemList.getStaffInfo. The first item is selected at start,
		// so initQuery reads its value until the user picks another.
		ComboItem[] staffItems = ComboItemList.getStaffInfo();
		staffCombo = new CMCombo(queryGroup, SWT.READ_ONLY, staffItems, true);
		staffCombo.select(0);
		staffCombo.setLayoutData(queryGroupGridData);

		Label startDateLabel = new Label(queryGroup, SWT.NONE);
		startDateLabel.setText("起始日期");
		startDate = new DatePickerCombo(queryGroup, SWT.BORDER | SWT.READ_ONLY);
		startDate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Label endDateLabel = new Label(queryGroup, SWT.NONE);
		endDateLabel.setText("终止日期");
		endDate = new DatePickerCombo(queryGroup, SWT.BORDER | SWT.READ_ONLY);
		endDate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		queryBtn = new CMButton(queryGroup, SWT.NONE);
		queryBtn.setText("查询");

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

		// Width 0 hides the ID column, and the five visible columns follow it.
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 0, "ID");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100,
				"员工姓名", po, "staffInfo.name", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 150,
				"提成方案", po, "commissionPlan.planName", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100,
				"提成金额", po, "commission", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100,
				"产品/服务", po, "commondityId", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100,
				"交易时间", po, "transTime", this);

		tableViewer.setLabelProvider(new StaffCommissionInfoTableLabelProvider());
		tableViewer.setContentProvider(new ContentProvider());

		buildTableListener();
	}

	private void buildTableListener() {
		// Installs the shared mouse adapter without overriding any of its methods.
		table.addMouseListener(new MouseAdapterForTable(tableViewer));

	}

	@Override
	protected void initQuery() {
		Map<String, String> queryMap = new HashMap<String, String>();
		// An item with an empty value adds no staffId key, so no staff filter is sent.
		if (StringUtils.isNotEmpty(staffCombo.getComboItem().getValue())) {
			queryMap.put("staffId", staffCombo.getComboItem().getValue());
		}
		// Date texts are passed on as shown, with no parsing and no check that the start comes
		// before the end. Either date may be left out of the map.
		if (StringUtils.isNotEmpty(startDate.getText())) {
			queryMap.put("startDate", startDate.getText());
		}
		if (StringUtils.isNotEmpty(endDate.getText())) {
			queryMap.put("endDate", endDate.getText());
		}

		obj = queryMap;
	}
	
	public void updateSynchInfo() {
		// The value must be read first because changeItems replaces the items. selectValue then
		// looks for that same value in the rebuilt list.
		String selectVal = staffCombo.getComboItem().getValue();
		ComboItem[] staffItems = ComboItemList.getStaffInfo();
		staffCombo.changeItems(staffItems);
		
		// 将选中项设为改动前项
		staffCombo.selectValue(selectVal);
	}

}
