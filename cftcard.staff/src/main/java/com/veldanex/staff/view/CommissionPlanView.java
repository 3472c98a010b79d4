/*
 * Lays out and drives a screen for commission plans: a query and operations panel, a checkbox
 * table of plans, and two rule tables, one for rules by staff level and turnover and one for rules
 * by price range. Clicking a plan row toggles its check and loads the rules of its type ("1"
 * level, "2" price), clearing the other table and disabling the rule buttons. The detail-rules
 * button stores the single checked plan in the plan field and enables the matching rule buttons,
 * whose handlers act on that plan and reload through byLevelinitData or byPriceInitData. Price
 * rules live as one string in one record.
 */
package com.veldanex.staff.view;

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
import org.eclipse.ui.part.CMViewPart;

public class CommissionPlanView extends CMViewPart{

	/**
	 * Free-text plan name filter; initQuery copies it into the query object only when it is not
	 * blank.
	 */
	private Text queryNameTxt;
	
	/**
	 * Read-only rule type filter; the value of its selected item becomes the query's rule type
	 * unless that value is empty.
	 */
	private CMCombo queryruleTypeCombo;

	/**
	 * Opens rule editing for exactly one checked plan; its handler is attached in setPlanDetail.
	 */
	private Button addBtn;
	
	/**
	 * Pop-up menu attached to the plan table only, holding a single view item.
	 */
	private Menu rightMouseMenu;

	//表格
	
	private CheckboxTableViewer byLevelTableViewer;
	
	/**
	 * Table of level rules for the current plan; column 0 is the check column and column 1 a
	 * zero-width ID column.
	 */
	private Table byLevelTable;
	
	private Button byLevelAddBtn;
	
	private Button byLevelEditBtn;
	
	private Button byLevelDelBtn;
	
	
	private CheckboxTableViewer byPriceTableViewer;
	
	private Table byPriceTable;
	
	
	private Button byPriceAddBtn;
	
	private Button byPriceEditBtn;
	
	private Button byPriceDelBtn;
	
	/**
	 * Container of the level rule table and its three buttons, enabled by the detail button when
	 * the plan's type is "1".
	 */
	private CMGroup byLevelGroup;
	
	private CMGroup byPriceGroup;
	
	/**
	 * Plan whose rules are being edited, set by the detail button and read by every rule add, edit
	 * and delete handler and both reload methods. It stays null until that button accepts a plan,
	 * while the rule buttons start disabled.
	 */
	private CommissionPlan plan;
	
	/**
	 * Stored price rule record of the shown plan, whose single rule string holds every price row;
	 * it is set by the plan-row click, the detail button and byPriceInitData, and rewritten by the
	 * price delete handler.
	 */
	private CommissionPlanRuleByPrice byPriceRule;
	
	/**
	 * Used by initDelete to find products that still reference a plan before the plan may be
	 * removed.
	 */
	private CftProductService productService;
	
	/**
	 * Loads, saves and removes both kinds of rules for the plan field.
	 */
	private CftCommissionPlanRuleService commissionPlanRuleService;
	
	
	public CommissionPlanView() {
		super();
		// The plan service is put into the inherited cftBaseService, through which initDelete
		// removes plans.
		cftBaseService = serviceFactory.getCommissionPlanService();//业务实现
		productService = serviceFactory.getCftProductService();
		commissionPlanRuleService = serviceFactory.getCommissionPlanRuleService();
	}

	/**
	 * 主面板
	 */
	public void createComposite(Composite parent) {
		// 显示组件
		composite = new CMComposite(parent, SWT.CENTER,true);
		// Three columns: the left panel sits in column 1 over two rows, the plan table spans
		// columns 2 and 3 in row 1, and in row 2 the level group and price group fill columns 2
		// and 3 side by side.
		GridLayout gridLayout = new GridLayout(3,false);
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// 第一栏
		Composite btnComp = new CMComposite(composite, SWT.NONE,true);
		GridLayout btnGridLayout = new GridLayout();
		btnGridLayout.numColumns = 1;
		btnComp.setLayout(btnGridLayout);
		GridData compGd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING|GridData.FILL_VERTICAL);
		compGd.widthHint = 250;
		// Spanning two rows lets the fixed 250-pixel left panel run beside both the plan table and
		// the two rule groups.
		compGd.verticalSpan = 2;
		btnComp.setLayoutData(compGd);

		//查询
		Group queryGroup = new Group(btnComp, SWT.NONE);
		queryGroup.setText("查询");
		GridLayout queryGridLayout = new GridLayout();
		queryGridLayout.numColumns = 2;
		queryGroup.setLayout(queryGridLayout);
		queryGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridData queryGroupGridData = new GridData(GridData.FILL_HORIZONTAL);
		//名称
		Label queryLabel = new Label(queryGroup, SWT.NONE);
		queryLabel.setText("方案名");
		queryNameTxt = new Text(queryGroup, SWT.BORDER);
		queryNameTxt.setLayoutData(queryGroupGridData);

		Label queryruleType = new Label(queryGroup, SWT.NONE);
		queryruleType.setText("提成类型");
		ComboItem[] ruleTypeItems = ComboItemList.getCommissionRuleType();
		queryruleTypeCombo = new CMCombo(queryGroup, SWT.READ_ONLY, ruleTypeItems, true);
		// The first rule type item is preselected, so a query made without touching the combo
		// filters by that item's value.
		queryruleTypeCombo.select(0);
		queryruleTypeCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		//查询按钮
		queryBtn = new CMButton(queryGroup, SWT.NONE);
		queryBtn.setText("查询");
		
		//操作面板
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
		addBtn = new CMButton(operateGroup, SWT.NONE, "设置详细提成规则", 108, 25);
		
		// The layout data created with the button is reused and widened to all three columns,
		// putting this button on its own row under delete, new and modify.
		GridData operateGroupGridData = (GridData)addBtn.getLayoutData();
		operateGroupGridData.horizontalSpan = 3;
		addBtn.setLayoutData(operateGroupGridData);
		
		// 列表
		tableViewer = CheckboxTableViewer.newCheckList(composite, SWT.MULTI | SWT.FULL_SELECTION|SWT.CHECK | SWT.BORDER);
		table = tableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		GridData tableGd = new GridData(GridData.FILL_BOTH);
		tableGd.horizontalSpan = 2;
		table.setLayoutData(tableGd);
		
		//checkbox列
		allCheckColumn = new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 50, "全选");
		//ID字段
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 0, "ID");
		//方案名
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 220, "提成方案名", po, "planName",this);
		//计算规则类型
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 180, "计算规则类型", po, "ruleType",this);
		//建立时间
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 200, "创建时间", po, "createDate",this);
		
		tableViewer.setLabelProvider(new CommissionPlanTableLabelProvider());
		tableViewer.setContentProvider(new ContentProvider());
		
		//中	
		byLevelGroup = new CMGroup(composite, SWT.NONE, "根据员工级别和流水额度计算");
		GridLayout byLevelGridLayout  = new GridLayout();
		byLevelGridLayout .numColumns = 2;
		byLevelGroup.setLayout(byLevelGridLayout);
		byLevelGroup.setLayoutData(new GridData(GridData.FILL_BOTH));

		
        // A vertical span of three lets the table stand beside the group's three stacked buttons
        // in the second column.
        byLevelTableViewer = CheckboxTableViewer.newCheckList(byLevelGroup, SWT.MULTI | SWT.FULL_SELECTION |SWT.CHECK | SWT.BORDER);
		byLevelTable = byLevelTableViewer.getTable();
		GridData byLevelTableGd = new GridData(GridData.FILL_BOTH);
		byLevelTableGd.verticalSpan = 3;
		byLevelTable.setLayoutData(byLevelTableGd);
		byLevelTable.setLinesVisible(true);
		byLevelTable.setHeaderVisible(true);	
		
		new CMTableColumn(byLevelTable, SWT.NONE, SWT.CENTER, false, 50, "选择");
		new CMTableColumn(byLevelTable, SWT.NONE, SWT.CENTER, false, 0, "ID");
		new CMTableColumn(byLevelTable, SWT.NONE, SWT.CENTER, true, 80, "员工角色");
		new CMTableColumn(byLevelTable, SWT.NONE, SWT.CENTER, true, 100, "无提成流水限额");
		new CMTableColumn(byLevelTable, SWT.NONE, SWT.CENTER, true, 110, "标准提成流水限额");
		new CMTableColumn(byLevelTable, SWT.NONE, SWT.CENTER, true, 100, "标准提成金额");
		new CMTableColumn(byLevelTable, SWT.NONE, SWT.CENTER, true, 110, "超过部分提成金额");
		
		byLevelTableViewer.setLabelProvider(new CommissionRuleByLevelTableLabelProvider());
		byLevelTableViewer.setContentProvider(new ContentProvider());
		
		GridData byLevelBtnGd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);	
		byLevelAddBtn = new CMButton(byLevelGroup, SWT.BORDER);
		byLevelAddBtn.setText("新增");
		byLevelAddBtn.setLayoutData(byLevelBtnGd);
		// All six rule buttons start disabled; only the detail button's handler enables them, for
		// one rule type at a time.
		byLevelAddBtn.setEnabled(false);
		byLevelEditBtn = new CMButton(byLevelGroup, SWT.BORDER);
		byLevelEditBtn.setText("修改");
		byLevelEditBtn.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		byLevelEditBtn.setEnabled(false);
		byLevelDelBtn = new CMButton(byLevelGroup, SWT.BORDER);
		byLevelDelBtn.setText("删除");
		byLevelDelBtn.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));	
		byLevelDelBtn.setEnabled(false);

		//底下
		byPriceGroup = new CMGroup(composite, SWT.NONE, "根据产品/服务价格区间计算");
		GridLayout byPriceGridLayout  = new GridLayout();
		byPriceGridLayout .numColumns = 2;
		byPriceGroup.setLayout(byPriceGridLayout);
		byPriceGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
			
        // Price rows come from splitting the stored rule string with PlanUtil, not from separate
        // records.
        byPriceTableViewer = CheckboxTableViewer.newCheckList(byPriceGroup, SWT.MULTI | SWT.FULL_SELECTION | SWT.CHECK  | SWT.BORDER);
		byPriceTable = byPriceTableViewer.getTable();
		GridData byPriceTableGd = new GridData(GridData.FILL_BOTH);
		byPriceTableGd.verticalSpan = 3;
		byPriceTable.setLayoutData(byPriceTableGd);
		byPriceTable.setLinesVisible(true);
		byPriceTable.setHeaderVisible(true);	
		
		new CMTableColumn(byPriceTable, SWT.NONE, SWT.CENTER, false, 50, "选择");
		new CMTableColumn(byPriceTable, SWT.NONE, SWT.CENTER, false, 0, "ID");
		new CMTableColumn(byPriceTable, SWT.NONE, SWT.CENTER, true, 80, "价格下限");
		new CMTableColumn(byPriceTable, SWT.NONE, SWT.CENTER, true, 80, "价格上限");
		new CMTableColumn(byPriceTable, SWT.NONE, SWT.CENTER, true, 100, "提成计算方式");
		new CMTableColumn(byPriceTable, SWT.NONE, SWT.CENTER, true, 80, "值");
		
		byPriceTableViewer.setLabelProvider(new CommissionRuleByPriceTableLabelProvider());
		byPriceTableViewer.setContentProvider(new ContentProvider());
		
		
		GridData byPriceBtnGd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);	
		byPriceAddBtn = new CMButton(byPriceGroup, SWT.BORDER, "新增");
		byPriceAddBtn.setLayoutData(byPriceBtnGd);
		byPriceAddBtn.setEnabled(false);
		
		byPriceEditBtn = new CMButton(byPriceGroup, SWT.BORDER, "修改");
		byPriceEditBtn.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		byPriceEditBtn.setEnabled(false);
		
		byPriceDelBtn = new CMButton(byPriceGroup, SWT.BORDER, "删除");
		byPriceDelBtn.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		byPriceDelBtn.setEnabled(false);

		// These listeners use the widgets built above, so they must be attached after all of them
		// exist.
		setPlanDetail();
		
		buildTableListener();
		createMenu();
		byLevelBuildButtonListener();
		byPriceBuildButtonListener();
		
	}

	//表格单独事件,需重写以默认只有一个被选中
	private void buildTableListener() {		
		// The plan table's viewer is a CheckboxTableViewer, so check events can be heard. Checking
		// a plan moves the table selection to that plan's row; indexOf relies on CommissionPlan
		// equality with the viewer input.
		CheckboxTableViewer ctv = (CheckboxTableViewer) tableViewer;
		ctv.addCheckStateListener(new ICheckStateListener() {  
			public void checkStateChanged(CheckStateChangedEvent event) {  
				CommissionPlan plan = (CommissionPlan)event.getElement();
				if (event.getChecked()) {
					List<CommissionPlan> planList = (List<CommissionPlan>)tableViewer.getInput();
					// Unchecking a plan leaves the table selection unchanged.
					table.setSelection(planList.indexOf(plan));					
				}
			}
		});		
		
		// A left click on any cell except the check column toggles the check of the row
		// table.getSelectionIndex() reports, then reloads the rule tables for that row's plan.
		table.addMouseListener(new MouseAdapterForTable(tableViewer){
			public void mouseDown(MouseEvent e) {
				if(e.button==1){
					CheckboxTableViewer ctv = (CheckboxTableViewer) tableViewer;
					Object obj = tableViewer.getElementAt(table.getSelectionIndex());
					ViewerCell vc = tableViewer.getCell(new Point(e.x, e.y));
					// getCell returns null when the point lies outside every cell, for example
					// below the last row.
					if(vc==null || vc.getColumnIndex()==0){
						//点在选择列或表格外则返回
						return;
					}

					boolean selected = ctv.getChecked(obj);
					if(selected){
		        		ctv.setChecked(obj, false);
		        	}else{
		        		ctv.setChecked(obj, true);
		        	}
					
					// Both tables are cleared and all rule buttons disabled before the type is
					// read, so a plan without a rule type ends with empty tables; the plan field
					// is not changed by this click.
					byLevelTableViewer.setInput(null);//将级别和流水规则清空
					byPriceTableViewer.setInput(null);
					//将按钮恢复所有不可点击
					byLevelAddBtn.setEnabled(false);
					byLevelEditBtn.setEnabled(false);
					byLevelDelBtn.setEnabled(false);
					byPriceAddBtn.setEnabled(false);
					byPriceEditBtn.setEnabled(false);
					byPriceDelBtn.setEnabled(false);
					
					CommissionPlan tempPlan = (CommissionPlan)obj;	
					
					String ruleType = tempPlan.getRuleType();
					if(StringUtils.isEmpty(ruleType)){
						return;
					}else if("1".equals(ruleType)){
						// Type "1": the level rules of the clicked plan fill the level table.
						List<CommissionPlanRuleByLevel> planRuleByLevelList = commissionPlanRuleService.byLevelFindPagerList(tempPlan);
						byLevelTableViewer.setInput(planRuleByLevelList);	
						byLevelTableViewer.refresh();
						byPriceTableViewer.setInput(null);	
						byPriceTableViewer.refresh();
						
					}else if("2".equals(ruleType)){    //当此提成方案是根据产品/服务价格区间计算时                			        									
						// Type "2": the record is kept in byPriceRule, so a later price delete
						// edits this record; when none exists the price table stays empty from the
						// clearing above.
						byPriceRule = commissionPlanRuleService.getPlanRuleByPriceByPlanId(tempPlan.getId());
						if(byPriceRule!=null){
							String rule = byPriceRule.getRule();
							byPriceTableViewer.setInput(PlanUtil.getRuleArrayByOrgStr(rule));
						}
						byPriceTableViewer.refresh();
						byLevelTableViewer.setInput(null);
						byLevelTableViewer.refresh();
						
					}			
				}
			}
			// Double click opens the selected plan in a dialog with the third argument true, as
			// the view menu item does; initModify passes false.
			public void mouseDoubleClick(MouseEvent e) {
				CommissionPlan plan = (CommissionPlan)tableViewer.getElementAt(table.getSelectionIndex());
				CommissionPlanDialog planDialog = new CommissionPlanDialog(composite.getShell(), plan, true);
				planDialog.open();
			}
		});
		
		//规则表格
		byLevelTable.addMouseListener(new MouseAdapterForTable(byLevelTableViewer));
		byPriceTable.addMouseListener(new MouseAdapterForTable(byPriceTableViewer));
		
	}
	
	//右键菜单
	private void createMenu() {		
		rightMouseMenu = new Menu(composite.getShell(), SWT.POP_UP);		
		table.setMenu(rightMouseMenu);		
		MenuItem view = new MenuItem(rightMouseMenu, SWT.PUSH);
		view.setText("查看");
		view.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				// Acts on the selected row, not on the checked rows.
				CommissionPlan plan = (CommissionPlan)tableViewer.getElementAt(table.getSelectionIndex());
				CommissionPlanDialog planDialog = new CommissionPlanDialog(composite.getShell(), plan, true);
				planDialog.open();
			}
		});		
	}

	protected void initNew() {
		// Only opens the wizard; nothing here reloads the plan table afterwards.
		WizardDialog dialog = new WizardDialog(composite.getShell(),
				new CommissionPlanWizard());
		dialog.open();
		
	}

	protected void initModify(Object[] selectedRows) {
		// Only the first selected row is edited; any further rows are ignored.
		CommissionPlan plan = (CommissionPlan) selectedRows[0];
		CommissionPlanDialog planDialog = new CommissionPlanDialog(composite.getShell(),
				plan, false);
		planDialog.open();
	}

	/**
	 * Builds the query example in the inherited obj field. The name is stored untrimmed but
	 * skipped when blank, so "  " sets nothing while " A " is kept with its spaces.
	 */
	protected void initQuery() {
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

	/**
	 * Removes plans in array order and stops at the first one products still use. With rows A, B,
	 * C and B in use, A is removed, B and C stay, and the message is returned; an empty string
	 * means all were removed.
	 */
	protected String initDelete(Object[] selectedRows) {
		String errMsg = "";
		for (int i = 0; i < selectedRows.length; i++) {
			CommissionPlan plan = (CommissionPlan) selectedRows[i];
			List<Commondity> commList = productService.getProductByCommissionId(plan.getId());
			// A null list and an empty list both count as unused.
			if(commList!=null&&commList.size()>0){
				errMsg = "该员工提成方案已被使用，不能删除！";
				break;
			}else{
				cftBaseService.remove(plan);
				// Both rule tables are cleared and the rule buttons disabled after each removal,
				// because they may still belong to the removed plan.
				tableViewer.remove(plan);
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
		}
		return errMsg;
	}
	
	
	//设置详细提成规则框
	private void setPlanDetail() {
		// Requires exactly one checked plan: none shows one message, two or more show another, and
		// neither changes the plan field.
		addBtn.addMouseListener(new MouseAdapter() {
			
			public void mouseDown(MouseEvent e) {
				CheckboxTableViewer planCtv = (CheckboxTableViewer) tableViewer;
				Object[] planSelectedRows = planCtv.getCheckedElements();
				
				if (planSelectedRows == null || planSelectedRows.length == 0) {
					MsgDialog.openInformation(null, "提示", "请选择一个提成方案！");
					return;
				}
				
				if (planSelectedRows != null && planSelectedRows.length != 1) {
					MsgDialog.openInformation(null, "提示", "只能选择一个提成方案！");
					return;
				}
				// The plan field is set before the type checks, so a plan with an empty or unknown
				// type still becomes the current plan, though no rule buttons are enabled for it.
				plan = (CommissionPlan) planSelectedRows[0];
				String ruleType = plan.getRuleType();
				if(StringUtils.isEmpty(ruleType)){
					MsgDialog.openInformation(null, "提示", "该提成方案还没有设置提成类型！");
					return;
				}else if("1".equals(ruleType)){    //当此提成方案是根据员工级别与流水额度计算时        			        									
					
					List<CommissionPlanRuleByLevel> planRuleByLevelList = commissionPlanRuleService.byLevelFindPagerList(plan);
					byLevelTableViewer.setInput(planRuleByLevelList);
					
					byLevelTable.setEnabled(true);
					byLevelGroup.setEnabled(true);
					// Level buttons are enabled and price buttons disabled, so only the table
					// matching the plan's type can be edited.
					byLevelAddBtn.setEnabled(true);
					byLevelEditBtn.setEnabled(true);
					byLevelDelBtn.setEnabled(true);
					byPriceAddBtn.setEnabled(false);
					byPriceEditBtn.setEnabled(false);
					byPriceDelBtn.setEnabled(false);
					
					byPriceTableViewer.setInput(null);	
					byPriceTableViewer.refresh();
										
				}else if("2".equals(ruleType)){    //当此提成方案是根据产品/服务价格区间计算时                			        									
					byPriceRule = commissionPlanRuleService.getPlanRuleByPriceByPlanId(plan.getId());
					// A plan without a stored price rule shows an empty table.
					byPriceTableViewer.setInput(null);
					if(byPriceRule!=null){
						String rule = byPriceRule.getRule();							
						byPriceTableViewer.setInput(PlanUtil.getRuleArrayByOrgStr(rule));	
					}
					byPriceTable.setEnabled(true);
					byPriceGroup.setEnabled(true);
					// The mirror of the level branch: price buttons on, level buttons off, level
					// table cleared.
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
			// The new-rule dialog gets a null rule; the table is reloaded after the dialog closes
			// whether or not anything was saved.
			public void mouseUp(MouseEvent e) {
				CommissionRuleByLevelDialog ruleByLevelDialog = new CommissionRuleByLevelDialog(composite.getShell(), plan, null, false);
				ruleByLevelDialog.open();
				byLevelinitData();
			}
			
		});

		byLevelEditBtn.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {				
				Object[] ruleSelectedRows = byLevelTableViewer.getCheckedElements();
				// Edit needs exactly one checked rule; none and several are rejected with separate
				// messages.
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
				Object[] ruleSelectedRows = byLevelTableViewer.getCheckedElements();
				if (ruleSelectedRows == null || ruleSelectedRows.length == 0) {
					MsgDialog.openInformation(null, "提示", "请选择一个提成方案规则！");
					return;
				}
				// Each checked rule is removed on its own; there is no confirmation step and the
				// success message is shown after the loop.
				for(int i=0;i<ruleSelectedRows.length;i++){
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
				// A null rule string tells the price dialog to add a row.
				CommissionRuleByPriceDialog ruleByPriceDialog = new CommissionRuleByPriceDialog(composite.getShell(), plan, null, false);
				ruleByPriceDialog.open();
				byPriceInitData();
			}
			
		});

		byPriceEditBtn.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {				
				Object[] ruleSelectedRows = byPriceTableViewer.getCheckedElements();
				if (ruleSelectedRows == null || ruleSelectedRows.length == 0) {
					MsgDialog.openInformation(null, "提示", "请选择一个提成方案规则！");
					return;
				}

				if (ruleSelectedRows != null && ruleSelectedRows.length != 1) {
					MsgDialog.openInformation(null, "提示", "只能选择一个提成方案规则！");
					return;
				}

				// The price dialog gets the row's text as the rule to edit. The delete handler
				// below treats the same text, without its "index-" prefix, as a
				// "#"-terminated segment of the stored rule.
				String rule = ruleSelectedRows[0].toString();
				
				CommissionRuleByPriceDialog ruleByPriceDialog = new CommissionRuleByPriceDialog(
						composite.getShell(), plan, rule, false);
				ruleByPriceDialog.open();
				byPriceInitData();
			}

		});

		byPriceDelBtn.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {				
				Object[] ruleSelectedRows = byPriceTableViewer.getCheckedElements();
				if (ruleSelectedRows == null || ruleSelectedRows.length == 0) {
					MsgDialog.openInformation(null, "提示", "请选择一个提成方案规则！");
					return;
				}
				
				// Deletion starts from the rule string of the record last loaded into byPriceRule,
				// by a row click, the detail button or byPriceInitData.
				String orgRule = byPriceRule.getRule();
				String delTemp = "";
				
				// 从原规则串中去掉所选的每条规则
				for(int i=0;i<ruleSelectedRows.length;i++){
					// Each price row's text, minus its "index-" prefix and plus a trailing "#", is
					// taken as one segment of the stored rule string, and that segment is cut out.
					// String.replace drops every copy, so two identical segments both disappear.
					delTemp = ruleSelectedRows[i].toString().substring(ruleSelectedRows[i].toString().indexOf('-') + 1) + "#";
					// Example: a row whose text is "3-xyz" yields "xyz#", and every occurrence of
					// "xyz#" is cut from the stored string.
					orgRule = orgRule.replace(delTemp, "");
				}
				
				// The whole shortened string is written back to the same record, then the table is
				// rebuilt from storage.
				byPriceRule.setRule(orgRule);
				commissionPlanRuleService.saveCommissionRule(byPriceRule);
				MsgDialog.openInformation(null, "删除提示", "删除成功！");
				byPriceInitData();
				
			}			
		});
	}
	
	public void byLevelinitData(){
		// Reloads the level rules of the plan field, so it gives the current plan's rules after
		// any dialog or removal.
		List<CommissionPlanRuleByLevel> planRuleByLevelList = commissionPlanRuleService.byLevelFindPagerList(plan);
		byLevelTableViewer.setInput(planRuleByLevelList);
		byLevelTableViewer.refresh();
	}
	
	public void byPriceInitData(){
		// Finds the price record by plan id, then loads it again by its own id through find and
		// keeps that result. When no record exists the table keeps its earlier input and is only
		// refreshed.
		byPriceRule = commissionPlanRuleService.getPlanRuleByPriceByPlanId(plan.getId());
		if(byPriceRule!=null){
			byPriceRule = (CommissionPlanRuleByPrice)commissionPlanRuleService.find(CommissionPlanRuleByPrice.class, byPriceRule.getId());
			String rule = byPriceRule.getRule();		
			byPriceTableViewer.setInput(PlanUtil.getRuleArrayByOrgStr(rule));
		}
		byPriceTableViewer.refresh();
	}
	
	@Override
	public void show() {
		super.show();
		// In read-only mode all six rule buttons are hidden; the plan-level buttons are not
		// touched here.
		if(readOnlyFlag){
			byLevelAddBtn.setVisible(false);
			byLevelEditBtn.setVisible(false);
			byLevelDelBtn.setVisible(false);
			byPriceAddBtn.setVisible(false);
			byPriceEditBtn.setVisible(false);
			byPriceDelBtn.setVisible(false);
		}
	}
	
	
	
}
