/*
 * Shows commission plans in a checkbox table beside a query and operate panel, with two detail
 * groups below for a plan's rules: one for rules by staff level and one for price-range rules. The
 * constructor takes the plan, product and rule services from the inherited serviceFactory and then
 * calls createPartControl; createComposite builds the widgets and registers every listener.
 * Left-clicking a plan row only previews its rules. The "set detailed rules" button stores the
 * checked plan in the plan field and enables that plan's group, and the group's add, edit and
 * delete handlers then work on that stored plan and reload through byLevelinitData or
 * byPriceInitData. Price-range rules are kept as one delimited string on a single byPriceRule
 * record, which the price handlers share.
 */
package com.veldanex.staff.composite;

import com.veldanex.server.common.ComboItemList;
import com.veldanex.server.common.MouseAdapterForTable;
import com.veldanex.server.po.CommissionPlan;
import com.veldanex.server.po.CommissionPlanRuleByLevel;
import com.veldanex.server.po.CommissionPlanRuleByPrice;
import com.veldanex.server.po.Commondity;
import com.veldanex.server.service.CftCommissionPlanRuleService;
import com.veldanex.server.service.CftProductService;
import com.veldanex.server.util.PlanUtil;
import com.veldanex.staff.dialog.CommissionPlanDialog;
import com.veldanex.staff.dialog.CommissionRuleByLevelDialog;
import com.veldanex.staff.dialog.CommissionRuleByPriceDialog;
import com.veldanex.staff.provider.CommissionPlanTableLabelProvider;
import com.veldanex.staff.provider.CommissionRuleByLevelTableLabelProvider;
import com.veldanex.staff.provider.CommissionRuleByPriceTableLabelProvider;
import com.veldanex.staff.provider.ContentProvider;
import com.veldanex.staff.wizard.CommissionPlanWizard;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.CMButton;
import org.eclipse.swt.widgets.CMCombo;
import org.eclipse.swt.widgets.CMComposite;
import org.eclipse.swt.widgets.CMGroup;
import org.eclipse.swt.widgets.CMTableColumn;
import org.eclipse.swt.widgets.CMViewComposite;
import org.eclipse.swt.widgets.ComboItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * Fields used here but not declared here (composite, table, tableViewer, cftBaseService,
 * serviceFactory, the query and operate buttons, obj, readOnlyFlag) are inherited from
 * CMViewComposite, as are the initQuery, initNew, initModify and initDelete hooks this class
 * overrides.
 */
public class CommissionPlanViewComposite extends CMViewComposite {
	private Text queryNameTxt;

	private CMCombo queryruleTypeCombo;

	private Button addBtn;

	private Menu rightMouseMenu;

	// 根据员工级别和流水额度提成规则
	private CheckboxTableViewer byLevelTableViewer;
	private Table byLevelTable;
	private Button byLevelAddBtn;
	private Button byLevelEditBtn;
	private Button byLevelDelBtn;

	// 根据产品/服务价格区间计算提成
	private CheckboxTableViewer byPriceTableViewer;
	private Table byPriceTable;
	private Button byPriceAddBtn;
	private Button byPriceEditBtn;
	private Button byPriceDelBtn;

	private CMGroup byLevelGroup;

	private CMGroup byPriceGroup;

	/**
	 * The plan whose rules the detail buttons edit. Only the "set detailed rules" handler assigns
	 * it, so a later row click does not change which plan the add and edit dialogs and the reload
	 * methods use.
	 */
	private CommissionPlan plan;

	/**
	 * Price-rule record of the most recently loaded plan. It is replaced by the row click, by
	 * setPlanDetail and by byPriceInitData, and the price delete handler edits and saves whatever
	 * record it holds at that moment.
	 */
	private CommissionPlanRuleByPrice byPriceRule;

	private CftProductService productService;

	private CftCommissionPlanRuleService commissionPlanRuleService;

	public CommissionPlanViewComposite(Composite container) {
		super(container);
		// cftBaseService is the inherited generic service; initDelete removes plans through it.
		cftBaseService = serviceFactory.getCommissionPlanService();
		productService = serviceFactory.getCftProductService();
		
		commissionPlanRuleService = serviceFactory
				.getCommissionPlanRuleService();

		createPartControl();
	}

	@Override
	public void createComposite(Composite parent) {
		// The three-column grid puts the button panel in column one across both rows, the plan
		// table across columns two and three of row one, and the level and price groups in columns
		// two and three of row two.
		composite = new CMComposite(parent, SWT.CENTER, true);
		GridLayout gridLayout = new GridLayout(3, false);
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		// 按钮区域
		Composite btnComp = new CMComposite(composite, SWT.NONE, true);
		GridLayout btnGridLayout = new GridLayout();
		btnGridLayout.numColumns = 1;
		btnComp.setLayout(btnGridLayout);
		GridData compGd = new GridData(GridData.FILL_VERTICAL
				| GridData.VERTICAL_ALIGN_BEGINNING);
		compGd.widthHint = 250;
		// The vertical span of two keeps column one free for the button panel, so the two rule
		// groups that follow the plan table land in columns two and three.
		compGd.verticalSpan = 2;
		btnComp.setLayoutData(compGd);

		// 查询分组
		Group queryGroup = new Group(btnComp, SWT.NONE);
		queryGroup.setText("查询");
		GridLayout queryGridLayout = new GridLayout();
		queryGridLayout.numColumns = 2;
		queryGroup.setLayout(queryGridLayout);
		queryGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridData queryGroupGridData = new GridData(GridData.FILL_HORIZONTAL);

		Label queryLabel = new Label(queryGroup, SWT.NONE);
		queryLabel.setText("方案名");
		queryNameTxt = new Text(queryGroup, SWT.BORDER);
		queryNameTxt.setLayoutData(queryGroupGridData);

		Label queryruleType = new Label(queryGroup, SWT.NONE);
		queryruleType.setText("提成类型");
		ComboItem[] ruleTypeItems = ComboItemList.getCommissionRuleType();
		queryruleTypeCombo = new CMCombo(queryGroup, SWT.READ_ONLY,
				ruleTypeItems, true);
		// Selecting the first item up front means initQuery always finds a current combo item to
		// read.
		queryruleTypeCombo.select(0);
		queryruleTypeCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		queryBtn = new CMButton(queryGroup, SWT.NONE);
		queryBtn.setText("查询");

		// 操作分组
		operateGroup = new Group(btnComp, SWT.NONE);
		operateGroup.setText("操作");
		GridLayout operateGridLayout = new GridLayout();
		operateGridLayout.numColumns = 3;
		operateGroup.setLayout(operateGridLayout);
		operateGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		deleteBtn = new CMButton(operateGroup, SWT.NONE);
		deleteBtn.setText("删除");

		newBtn = new CMButton(operateGroup, SWT.NONE);
		newBtn.setText("新增方案");

		modifyBtn = new CMButton(operateGroup, SWT.NONE);
		modifyBtn.setText("修改方案");

		addBtn = new CMButton(operateGroup, SWT.NONE, "设置详细提成规则", 120, 25);
		// CMButton is given its size when built, and its layout data is cast to GridData here;
		// spanning all three columns puts the detail-rules button on a row of its own.
		GridData operateGroupGridData = (GridData) addBtn.getLayoutData();
		operateGroupGridData.horizontalSpan = 3;

		// 员工提成方案数据表格区域
		tableViewer = CheckboxTableViewer.newCheckList(composite, SWT.CHECK | SWT.MULTI
				| SWT.BORDER | SWT.FULL_SELECTION);
		table = tableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		GridData tableGd = new GridData(GridData.FILL_BOTH);
		tableGd.horizontalSpan = 2;
		table.setLayoutData(tableGd);

		// 全选列
		allCheckColumn = new CMTableColumn(table, SWT.NONE, SWT.CENTER, false,
				50, "全选");
		// ID列
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 0, "ID");
		// 方案名称列
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 220, "提成方案名",
				po, "planName", this);
		// 规则列
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 180, "计算规则类型",
				po, "ruleType", this);
		// 创建日期
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 200, "创建时间", po,
				"createDate", this);
		// Row text comes from the label provider, which has to match the five columns in the order
		// declared above.
		tableViewer.setLabelProvider(new CommissionPlanTableLabelProvider());
		tableViewer.setContentProvider(new ContentProvider());

		byLevelGroup = new CMGroup(composite, SWT.NONE, "根据员工级别和流水额度计算");
		GridLayout byLevelGridLayout = new GridLayout();
		byLevelGridLayout.numColumns = 2;
		byLevelGroup.setLayout(byLevelGridLayout);
		byLevelGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
		

		// 根据员工级别和流水额度提成区域
		byLevelTableViewer = CheckboxTableViewer.newCheckList(byLevelGroup, SWT.CHECK
				| SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		byLevelTable = byLevelTableViewer.getTable();
		GridData byLevelTableGd = new GridData(GridData.FILL_BOTH);
		// In the two-column group, the table spans four rows of column one, so the three buttons
		// stack in column two beside it.
		byLevelTableGd.verticalSpan = 4;
		byLevelTable.setLayoutData(byLevelTableGd);
		
		byLevelTable.setLinesVisible(true);
		byLevelTable.setHeaderVisible(true);

		// 选择列
		new CMTableColumn(byLevelTable, SWT.NONE, SWT.CENTER, false, 50, "选择");
		// ID列
		new CMTableColumn(byLevelTable, SWT.NONE, SWT.CENTER, false, 0, "ID");
		// 员工角色列
		new CMTableColumn(byLevelTable, SWT.NONE, SWT.CENTER, true, 80,
				"员工角色");
		// 无提成流水限额列
		new CMTableColumn(byLevelTable, SWT.NONE, SWT.CENTER, true, 100,
				"无提成流水限额");
		// 标准提成流水限额列
		new CMTableColumn(byLevelTable, SWT.NONE, SWT.CENTER, true, 110,
				"标准提成流水限额");
		// 标准提成金额
		new CMTableColumn(byLevelTable, SWT.NONE, SWT.CENTER, true, 100,
				"标准提成金额");
		// 超过部分提成金额
		new CMTableColumn(byLevelTable, SWT.NONE, SWT.CENTER, true, 110,
				"超过部分提成金额");
		byLevelTableViewer
				.setLabelProvider(new CommissionRuleByLevelTableLabelProvider());
		byLevelTableViewer.setContentProvider(new ContentProvider());

		byLevelAddBtn = new CMButton(byLevelGroup, SWT.NONE, "新增");
		// All six rule buttons start disabled; only the detail-rules handler enables a group's
		// buttons, and the row click, deletion and the handler itself disable them again.
		byLevelAddBtn.setEnabled(false);
		byLevelEditBtn = new CMButton(byLevelGroup, SWT.NONE, "修改");
		byLevelEditBtn.setEnabled(false);
		byLevelDelBtn = new CMButton(byLevelGroup, SWT.NONE, "删除");
		byLevelDelBtn.setEnabled(false);

		byPriceGroup = new CMGroup(composite, SWT.NONE, "根据产品/服务价格区间计算");
		GridLayout byPriceGridLayout = new GridLayout();
		byPriceGridLayout.numColumns = 2;
		byPriceGroup.setLayout(byPriceGridLayout);
		byPriceGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
		

		// 根据产品/服务价格区间计算提成区域
		byPriceTableViewer = CheckboxTableViewer.newCheckList(byPriceGroup, SWT.CHECK
				| SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		byPriceTable = byPriceTableViewer.getTable();
		GridData byPriceTableGd = new GridData(GridData.FILL_BOTH);
		byPriceTableGd.verticalSpan = 4;
		byPriceTable.setLayoutData(byPriceTableGd);
		
		byPriceTable.setLinesVisible(true);
		byPriceTable.setHeaderVisible(true);

		// 选择列
		new CMTableColumn(byPriceTable, SWT.NONE, SWT.CENTER, false, 50,
				"选择");
		// ID列
		new CMTableColumn(byPriceTable, SWT.NONE, SWT.CENTER, false, 0, "ID");
		// 价格下限列
		new CMTableColumn(byPriceTable, SWT.NONE, SWT.CENTER, true, 80, "价格下限");
		// 价格上限列
		new CMTableColumn(byPriceTable, SWT.NONE, SWT.CENTER, true, 80, "价格上限");
		// 提成计算方式
		new CMTableColumn(byPriceTable, SWT.NONE, SWT.CENTER, true, 100,
				"提成计算方式");
		// 值
		new CMTableColumn(byPriceTable, SWT.NONE, SWT.CENTER, true, 80, "值");

		byPriceTableViewer
				.setLabelProvider(new CommissionRuleByPriceTableLabelProvider());
		byPriceTableViewer.setContentProvider(new ContentProvider());

		byPriceAddBtn = new CMButton(byPriceGroup, SWT.NONE, "新增");
		byPriceAddBtn.setEnabled(false);
		byPriceEditBtn = new CMButton(byPriceGroup, SWT.NONE, "修改");
		byPriceEditBtn.setEnabled(false);
		byPriceDelBtn = new CMButton(byPriceGroup, SWT.NONE, "删除");
		byPriceDelBtn.setEnabled(false);

		// setPlanDetail only registers the handler for the detail-rules button; it loads nothing
		// at build time.
		setPlanDetail();

		buildTableListener();
		createMenu();
		byLevelBuildButtonListener();
		byPriceBuildButtonListener();
	}

	private void buildTableListener() {
		// The plan table's viewer is a CheckboxTableViewer, so its check events are heard here and
		// its checked plans are read wherever this file needs them.
		CheckboxTableViewer ctv = (CheckboxTableViewer) tableViewer;
		ctv.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				CommissionPlan plan = (CommissionPlan) event.getElement();
				// When a box is checked, the table selection moves to that row, so the
				// double-click and "view" menu handlers, which read getSelectionIndex, open the
				// plan just checked.
				if (event.getChecked()) {
					List<CommissionPlan> planList = (List) tableViewer
							.getInput();
					table.setSelection(planList.indexOf(plan));
				}
			}
		});

		table.addMouseListener(new MouseAdapterForTable(tableViewer) {
			@Override
			public void mouseDown(MouseEvent e) {
				// Only the left button previews rules; other buttons fall through to whatever
				// MouseAdapterForTable does.
				if (e.button == 1) {
					CheckboxTableViewer ctv = (CheckboxTableViewer) tableViewer;
					// The element acted on is the table's selected row; the cell under the pointer
					// only decides whether to act at all.
					Object obj = tableViewer.getElementAt(table
							.getSelectionIndex());
					ViewerCell vc = tableViewer
							.getCell(new Point(e.x, e.y));
					// Clicks outside any cell, or in the check column, return at once; any other
					// cell toggles the row's check, so clicking the same row twice unchecks it.
					if (vc == null || vc.getColumnIndex() == 0) {
						return;
					}
					boolean selected = ctv.getChecked(obj);
					if (selected) {
						ctv.setChecked(obj, false);
					} else {
						ctv.setChecked(obj, true);
					}

					// Each preview first empties both detail tables and disables all six buttons,
					// so editing always needs the detail-rules button again.
					byLevelTableViewer.setInput(null);
					byPriceTableViewer.setInput(null);
					byLevelAddBtn.setEnabled(false);
					byLevelEditBtn.setEnabled(false);
					byLevelDelBtn.setEnabled(false);

					byPriceAddBtn.setEnabled(false);
					byPriceEditBtn.setEnabled(false);
					byPriceDelBtn.setEnabled(false);

					CommissionPlan tempPlan = (CommissionPlan) obj;
					String ruleType = tempPlan.getRuleType();
					// A plan with no rule type keeps both detail tables empty.
					if (StringUtils.isEmpty(ruleType)) {
						return;
					}

					// Rule type "1" loads a list of by-level records and "2" a single price-rule
					// record; any other value leaves both tables empty.
					if ("1".equals(ruleType)) {
						List<CommissionPlanRuleByLevel> planRuleByLevelList = commissionPlanRuleService
								.byLevelFindPagerList(tempPlan);
						byLevelTableViewer.setInput(planRuleByLevelList);
						byLevelTableViewer.refresh();

						byPriceTableViewer.setInput(null);
						byPriceTableViewer.refresh();
					} else if ("2".equals(ruleType)) {
						// This also overwrites the shared byPriceRule field, while the plan field
						// keeps the plan chosen through the detail-rules button.
						byPriceRule = commissionPlanRuleService
								.getPlanRuleByPriceByPlanId(tempPlan.getId());
						// With no stored price rule the table stays empty from the clearing above.
						if (byPriceRule != null) {
							String rule = byPriceRule.getRule();

							byPriceTableViewer.setInput(PlanUtil
									.getRuleArrayByOrgStr(rule));
						}
						byPriceTableViewer.refresh();
						byLevelTableViewer.setInput(null);
						byLevelTableViewer.refresh();
					}
				}
			}

			@Override
			public void mouseDoubleClick(MouseEvent e) {
				// Opens the dialog with the same true flag as the "view" menu item, whereas
				// initModify passes false.
				CommissionPlan plan = (CommissionPlan) tableViewer
						.getElementAt(table.getSelectionIndex());
				CommissionPlanDialog planDialog = new CommissionPlanDialog(
						composite.getShell(), plan, true);
				planDialog.open();
			}
		});

		byLevelTable.addMouseListener(new MouseAdapterForTable(
				byLevelTableViewer));
		byPriceTable.addMouseListener(new MouseAdapterForTable(
				byPriceTableViewer));

	}

	private void createMenu() {
		// The pop-up menu is attached to the plan table alone; the rule tables get no menu.
		rightMouseMenu = new Menu(composite.getShell(), SWT.POP_UP);
		table.setMenu(rightMouseMenu);

		MenuItem view = new MenuItem(rightMouseMenu, SWT.PUSH);
		view.setText("查看");
		view.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				CommissionPlan plan = (CommissionPlan) tableViewer
						.getElementAt(table.getSelectionIndex());
				CommissionPlanDialog planDialog = new CommissionPlanDialog(
						composite.getShell(), plan, true);
				planDialog.open();
			}
		});
	}

	@Override
	protected void initNew() {
		// The wizard runs on its own; this method does not refresh the plan table afterwards.
		WizardDialog dialog = new WizardDialog(composite.getShell(),
				new CommissionPlanWizard());
		dialog.open();
	}

	@Override
	protected void initModify(Object[] selectedRows) {
		// Only the first selected row is used, so the caller must pass at least one row.
		CommissionPlan plan = (CommissionPlan) selectedRows[0];
		CommissionPlanDialog planDialog = new CommissionPlanDialog(composite.getShell(),
				plan, false);
		planDialog.open();

	}

	@Override
	protected void initQuery() {
		// Builds an example plan for the inherited query: only a non-blank name and a non-empty
		// rule-type value are set, and the name is stored without trimming.
		CommissionPlan plan = new CommissionPlan();

		String name = queryNameTxt.getText();
		if (name != null && !name.trim().equals("")) {
			plan.setPlanName(name);
		}

		String ruleType = queryruleTypeCombo.getComboItem().getValue();
		if (StringUtils.isNotEmpty(ruleType)) {
			plan.setRuleType(ruleType);
		}
		obj = plan;
	}

	@Override
	protected String initDelete(Object[] selectedRows) {
		// An empty return value means every selected plan was removed.
		String errMsg = "";
		for (int i = 0; i < selectedRows.length; i++) {
			CommissionPlan plan = (CommissionPlan) selectedRows[i];
			
			List<Commondity> commList=productService.getProductByCommissionId(plan.getId());
			// Deletion stops at the first plan that products still reference. Plans earlier in the
			// array stay deleted and later ones are not tried; with rows A, B, C where B is in
			// use, A is removed, B and C remain, and the message is returned.
			if(commList!=null&&commList.size()>0){
				errMsg="该员工提成方案已被使用，不能删除！";
				break;
			}
			
			cftBaseService.remove(plan);
			tableViewer.remove(plan);
			// Detail tables are cleared and the rule buttons disabled, because they may belong to
			// a removed plan.
			byPriceTableViewer.setInput(null);
			byPriceTableViewer.refresh();
			byLevelTableViewer.setInput(null);
			byLevelTableViewer.refresh();
			byLevelAddBtn.setEnabled(false);
			byLevelEditBtn.setEnabled(false);
			byLevelDelBtn.setEnabled(false);
			byPriceAddBtn.setEnabled(false);
			byPriceEditBtn.setEnabled(false);
			byPriceDelBtn.setEnabled(false);
		}
		return errMsg;
	}

	private void setPlanDetail() {
		addBtn.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				CheckboxTableViewer planCtv = (CheckboxTableViewer) tableViewer;
				// The checked rows count here, not the highlighted selection; exactly one checked
				// plan may proceed.
				Object[] planSelectedRows = planCtv.getCheckedElements();
				if (planSelectedRows == null || planSelectedRows.length == 0) {
					MsgDialog.openInformation(null, "提示", "请选择一个提成方案！");
					return;
				}
				if (planSelectedRows != null && planSelectedRows.length != 1) {
					MsgDialog.openInformation(null, "提示", "只能选择一个提成方案！");
					return;
				}
				// Assigning the shared plan field is what ties the following add, edit and reload
				// calls to this plan.
				plan = (CommissionPlan) planSelectedRows[0];
				String ruleType = plan.getRuleType();
				if (StringUtils.isEmpty(ruleType)) {
					MsgDialog.openInformation(null, "提示", "该提成方案还没有设置提成类型！");
					return;
				}

				// Only the group matching the plan's rule type is enabled and filled. The other
				// group's buttons are disabled and its table's input is cleared.
				if ("1".equals(ruleType)) {
					List<CommissionPlanRuleByLevel> planRuleByLevelList = commissionPlanRuleService
							.byLevelFindPagerList(plan);
					byLevelTableViewer.setInput(planRuleByLevelList);

					// The table and group are enabled explicitly in case they were disabled.
					byLevelTable.setEnabled(true);
					byLevelGroup.setEnabled(true);

					byLevelAddBtn.setEnabled(true);
					byLevelEditBtn.setEnabled(true);
					byLevelDelBtn.setEnabled(true);
					byPriceAddBtn.setEnabled(false);
					byPriceEditBtn.setEnabled(false);
					byPriceDelBtn.setEnabled(false);

					byPriceTableViewer.setInput(null);
					byPriceTableViewer.refresh();
				} else if ("2".equals(ruleType)) {

					byPriceRule = commissionPlanRuleService
							.getPlanRuleByPriceByPlanId(plan.getId());
					// A plan without a stored price rule shows an empty table.
					byPriceTableViewer.setInput(null);
					if (byPriceRule != null) {
						String rule = byPriceRule.getRule();
						byPriceTableViewer.setInput(PlanUtil
								.getRuleArrayByOrgStr(rule));
					}

					byPriceTable.setEnabled(true);
					byPriceGroup.setEnabled(true);

					byPriceAddBtn.setEnabled(true);
					byPriceEditBtn.setEnabled(true);
					byPriceDelBtn.setEnabled(true);
					byLevelAddBtn.setEnabled(false);
					byLevelEditBtn.setEnabled(false);
					byLevelDelBtn.setEnabled(false);

					byLevelTableViewer.setInput(null);
					byLevelTableViewer.refresh();
				}

			}
		});
	}

	private void byLevelBuildButtonListener() {
		byLevelAddBtn.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				CommissionRuleByLevelDialog ruleByLevelDialog = new CommissionRuleByLevelDialog(
						composite.getShell(), plan, null, false);
				ruleByLevelDialog.open();
				byLevelinitData();
			}
		});
		byLevelEditBtn.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				// Editing needs exactly one checked rule; none or several checked rules show a
				// message and stop.
				Object[] ruleSelectedRows = byLevelTableViewer.getCheckedElements();
				if (ruleSelectedRows == null || ruleSelectedRows.length <= 0) {
					MsgDialog.openInformation(null, "提示", "请选择一个规则！");
					return;
				}
				if (ruleSelectedRows != null && ruleSelectedRows.length != 1) {
					MsgDialog.openInformation(null, "提示", "一次只能操作一个规则！");
					return;
				}
				CommissionPlanRuleByLevel ruleByLevel = (CommissionPlanRuleByLevel) ruleSelectedRows[0];
				CommissionRuleByLevelDialog ruleByLevelDialog = new CommissionRuleByLevelDialog(
						composite.getShell(), plan, ruleByLevel, false);
				ruleByLevelDialog.open();
				byLevelinitData();

			}
		});
		byLevelDelBtn.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				Object[] ruleSelectedRows = byLevelTableViewer
						.getCheckedElements();
				if (ruleSelectedRows == null || ruleSelectedRows.length == 0) {
					MsgDialog.openInformation(null, "提示", "请选择一个提成方案规则！");
					return;
				}
				// Every checked rule is removed one by one, then a single success message is shown
				// and the table reloads.
				for (int i = 0; i < ruleSelectedRows.length; i++) {
					CommissionPlanRuleByLevel ruleByLevel = (CommissionPlanRuleByLevel) ruleSelectedRows[i];
					commissionPlanRuleService.remove(ruleByLevel);
				}
				MsgDialog.openInformation(null, "删除提示", "删除成功！");
				byLevelinitData();
			}
		});
	}

	private void byPriceBuildButtonListener() {
		byPriceAddBtn.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				CommissionRuleByPriceDialog ruleByPriceDialog = new CommissionRuleByPriceDialog(
						composite.getShell(), plan, null, false);
				ruleByPriceDialog.open();
				byPriceInitData();
			}
		});
		byPriceEditBtn.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				Object[] ruleSelectedRows = byPriceTableViewer
						.getCheckedElements();
				if (ruleSelectedRows == null || ruleSelectedRows.length == 0) {
					MsgDialog.openInformation(null, "提示", "请选择一个提成方案规则！");
					return;
				}
				if (ruleSelectedRows != null && ruleSelectedRows.length != 1) {
					MsgDialog.openInformation(null, "提示", "只能选择一个提成方案规则！");
					return;
				}
				// A price row is passed as its toString text, the same text the delete handler
				// parses to cut the rule out of the stored string.
				String rule = ruleSelectedRows[0].toString();
				CommissionRuleByPriceDialog ruleByPriceDialog = new CommissionRuleByPriceDialog(
						composite.getShell(), plan, rule, false);
				ruleByPriceDialog.open();
				byPriceInitData();
			}
		});

		byPriceDelBtn.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				Object[] ruleSelectedRows = byPriceTableViewer
						.getCheckedElements();
				if (ruleSelectedRows == null || ruleSelectedRows.length == 0) {
					MsgDialog.openInformation(null, "提示", "请选择一个提成方案规则！");
					return;
				}
				// Price rules are one stored string. For each checked row, the "index-" prefix of
				// its text is dropped, and the rest plus "#" is cut from that string wherever it
				// occurs. For example, a row "10-0-100-1-5" removes every "0-100-1-5#". The
				// shortened string is then saved back on the same byPriceRule record.
				String orgRule = byPriceRule.getRule();
				for (int i = 0; i < ruleSelectedRows.length; i++) {
					// substring keeps everything after the first '-', so a row text without '-' is
					// taken whole before "#" is appended.
					String delTemp = ruleSelectedRows[i].toString().substring(ruleSelectedRows[i].toString().indexOf('-') + 1)
							+ "#";
					orgRule = orgRule.replace(delTemp, "");
				}
				byPriceRule.setRule(orgRule);
				// The whole shortened string is saved on the record; the rows are not stored
				// separately.
				commissionPlanRuleService.saveCommissionRule(byPriceRule);
				MsgDialog.openInformation(null, "删除提示", "删除成功！");
				byPriceInitData();
			}
		});
	}

	/**
	 * Reloads the by-level rules of the plan field, not of the row last clicked.
	 */
	public void byLevelinitData() {
		List<CommissionPlanRuleByLevel> planRuleByLevelList = commissionPlanRuleService
				.byLevelFindPagerList(plan);
		byLevelTableViewer.setInput(planRuleByLevelList);
		byLevelTableViewer.refresh();
	}

	public void byPriceInitData() {
		// The record is looked up by plan id and then fetched again by its own id, and the rule
		// string is read from that second fetch. If no record exists, the table keeps its current
		// input and is only refreshed.
		byPriceRule = commissionPlanRuleService
				.getPlanRuleByPriceByPlanId(plan.getId());
		if (byPriceRule != null) {
			byPriceRule = (CommissionPlanRuleByPrice) commissionPlanRuleService
					.find(CommissionPlanRuleByPrice.class, byPriceRule.getId());
			String rule = byPriceRule.getRule();
			byPriceTableViewer.setInput(PlanUtil.getRuleArrayByOrgStr(rule));
		}
		byPriceTableViewer.refresh();
	}

	@Override
	public void show() {
		super.show();

		// In read-only mode the six rule buttons are hidden rather than disabled, so no later
		// enabling can show them.
		if (readOnlyFlag) {
			byLevelAddBtn.setVisible(false);
			byLevelEditBtn.setVisible(false);
			byLevelDelBtn.setVisible(false);

			byPriceAddBtn.setVisible(false);
			byPriceEditBtn.setVisible(false);
			byPriceDelBtn.setVisible(false);
		}
	}

}
