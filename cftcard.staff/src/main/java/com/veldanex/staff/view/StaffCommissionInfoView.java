/*
 * Shows staff commission records in a check-box table beside a query panel that holds a staff
 * drop-down and start and end date pickers. The constructor picks the commission service.
 * createComposite builds the widgets and attaches the table's mouse adapter. initQuery turns the
 * current filter widgets into a string map stored in the inherited obj field, and updateSynchInfo
 * reloads the staff list while keeping the current pick. Unlike the other staff views, it builds
 * no operation group, so it adds no new, modify or delete buttons of its own.
 */
package com.veldanex.staff.view;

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
import org.eclipse.swt.widgets.ComboItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.part.CMViewPart;

/**
 * <p>Title: StaffCommissionInfoView.java</p>
 */
public class StaffCommissionInfoView extends CMViewPart {
	// 员工
	private CMCombo staffCombo;
	// 开始、结束日期
	private DatePickerCombo startDate, endDate;

	/**
	 * Only the service is chosen here; the controls are built later in createComposite, so no
	 * field that refers to a widget can be used before that has run.
	 */
	public StaffCommissionInfoView() {
		// 获得操作Service对象
		cftBaseService = serviceFactory.getStaffCommissionService();
	}

	protected void createComposite(Composite parent) {
		composite = new CMComposite(parent, SWT.CENTER, true);

		// 设置GridLayout样式
		GridLayout gridLayout = new GridLayout(2, false);
		// Two unequal columns: the fixed-width filter panel on the left, and the table on the
		// right taking the remaining space.
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		{
			// 按钮组组容器
			Composite btnComp = new CMComposite(composite, SWT.NULL, true);

			// 创建按钮组GridLayout样式、GridData样式
			GridLayout data_gridLayout = new GridLayout();
			data_gridLayout.numColumns = 1;
			btnComp.setLayout(data_gridLayout);

			GridData compGd = new GridData(GridData.FILL_VERTICAL | GridData.VERTICAL_ALIGN_BEGINNING);
			// Holds the filter panel at 250 pixels wide, while FILL_VERTICAL lets it run the full
			// height with its group kept at the top.
			compGd.widthHint = 250;
			btnComp.setLayoutData(compGd);

			// 初始化查询区域
			Group queryGroup = new Group(btnComp, SWT.NONE);
			queryGroup.setText("查询");

			// 创建条件区域GridLayout样式、GridData
			GridLayout queryGridLayout = new GridLayout();
			// Two columns pair each label with its control, so the rows are staff name, start date
			// and end date, and the query button lands alone in the first cell of the last row.
			queryGridLayout.numColumns = 2;
			queryGroup.setLayout(queryGridLayout);
			queryGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			GridData queryGroupGridData = new GridData(GridData.FILL_HORIZONTAL);

			// 员工姓名
			Label queryNameLabel = new Label(queryGroup, SWT.NONE);
			queryNameLabel.setText("员工姓名");

			ComboItem[] staffItems = ComboItemList.getStaffInfo();
			staffCombo = new CMCombo(queryGroup, SWT.READ_ONLY, staffItems, true);
			// Selects the first item so getComboItem has an item to read before the user picks
			// one; if that item's value is empty, initQuery leaves staffId out of the map.
			staffCombo.select(0);
			staffCombo.setLayoutData(queryGroupGridData);

			Label startDateLabel = new Label(queryGroup, SWT.NONE);
			startDateLabel.setText("起始日期");
			startDate = new DatePickerCombo(queryGroup, SWT.READ_ONLY | SWT.BORDER);
			startDate.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			Label endDateLabel = new Label(queryGroup, SWT.NONE);
			endDateLabel.setText("终止日期");
			endDate = new DatePickerCombo(queryGroup, SWT.READ_ONLY | SWT.BORDER);
			endDate.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			// 按钮
			queryBtn = new CMButton(queryGroup, SWT.NONE, "查询");
		}

		// 初始化表视图
		tableViewer = CheckboxTableViewer.newCheckList(composite, SWT.CHECK | SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);

		table = tableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));

		// 表列名称
		allCheckColumn = new CMTableColumn(table, SWT.NULL, SWT.CENTER, false, 50, "全选");
		// Width 0 keeps the ID column in the table but out of sight, behind the leading check
		// column.
		new CMTableColumn(table, SWT.NULL, SWT.CENTER, false, 0, "ID");
		new CMTableColumn(table, SWT.NULL, SWT.CENTER, true, 100, "员工姓名", po, "staffInfo.name", this);
		new CMTableColumn(table, SWT.NULL, SWT.CENTER, true, 150, "提成方案", po, "commissionPlan.planName", this);
		new CMTableColumn(table, SWT.NULL, SWT.CENTER, true, 100, "提成金额", po, "commission", this);
		new CMTableColumn(table, SWT.NULL, SWT.CENTER, true, 100, "产品/服务", po, "commondityId", this);
		new CMTableColumn(table, SWT.NULL, SWT.CENTER, true, 100, "交易时间", po, "transTime", this);

		// 创建Table列、行以及填充数据
		tableViewer.setLabelProvider(new StaffCommissionInfoTableLabelProvider());
		tableViewer.setContentProvider(new ContentProvider());

		buildTableListener();
	}

	private void buildTableListener() {
		table.addMouseListener(new MouseAdapterForTable(tableViewer));
	}

	/**
	 * 初始化查询条件
	 */
	protected void initQuery() {
		Map<String, String> queryMap = new HashMap<String, String>();
		// isNotEmpty is false for both null and "", so a blank filter is left out of the map
		// rather than sent as an empty string; for example, staff value "12" with only a start
		// date picked gives keys staffId and startDate, and no endDate.
		if (StringUtils.isNotEmpty(staffCombo.getComboItem().getValue())) {
			queryMap.put("staffId", staffCombo.getComboItem().getValue());
		}
		if (StringUtils.isNotEmpty(startDate.getText())) {
			queryMap.put("startDate", startDate.getText());
		}
		if (StringUtils.isNotEmpty(endDate.getText())) {
			queryMap.put("endDate", endDate.getText());
		}
		// A new map replaces whatever obj held, so filters from the previous query never carry
		// over.
		obj = queryMap;
	}

	/**
	 * 刷新员工下拉列表并保留当前选中项
	 */
	public void updateSynchInfo() {
		// The value is captured before changeItems so it can be reselected by value rather than by
		// index in the reloaded list, where positions can shift when staff are added or removed.
		String selectVal = staffCombo.getComboItem().getValue();
		ComboItem[] staffItems = ComboItemList.getStaffInfo();
		staffCombo.changeItems(staffItems);
		staffCombo.selectValue(selectVal);
	}
}
