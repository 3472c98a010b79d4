/*
 * A wizard page that lists the price-range commission rules of the plan being created, in a
 * checkbox table with add, edit and delete buttons. The rules live as one string on a
 * CommissionPlanRuleByPrice record, looked up by plan id, and PlanUtil.getRuleArrayByOrgStr splits
 * that string into table rows. Add and edit open CommissionRuleByPriceDialog. Delete cuts the
 * ticked rules out of the stored string and saves the record. After each action, refreshTable
 * reloads the rows from the service. The plan comes from the wizard's page registered as
 * "planName", and setEnd lets that page make this one the last.
 */
package com.veldanex.staff.wizard;

import com.veldanex.server.po.CommissionPlan;
import com.veldanex.server.po.CommissionPlanRuleByPrice;
import com.veldanex.server.service.CftCommissionPlanRuleService;
import com.veldanex.server.service.ServiceFactory;
import com.veldanex.server.util.PlanUtil;
import com.veldanex.staff.dialog.CommissionRuleByPriceDialog;
import com.veldanex.staff.provider.CommissionRuleByPriceTableLabelProvider;
import com.veldanex.staff.provider.ContentProvider;

import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.CMButton;
import org.eclipse.swt.widgets.CMGroup;
import org.eclipse.swt.widgets.CMTableColumn;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

/**
 * 描述：员工提成方案根据产品/服务价格区间计算提成方案向导部分
 */
public class CommissionPlan4PriceWizardPage extends WizardPage
{
	/**
	 * When true, getNextPage returns null, so the wizard offers no page after this one. The name
	 * page sets it when the price rule type is chosen.
	 */
	private boolean isEnd = false;
	
	// 根据产品/服务价格计算
	private CheckboxTableViewer byPriceTableViewer;
	private Table byPriceTable;
	private Button byPriceAddBtn;
	private Button byPriceEditBtn;
	private Button byPriceDelBtn;
	/**
	 * Used to look up the plan's price rule record, reload it by id and save the edited rule
	 * string.
	 */
	private CftCommissionPlanRuleService ruleService;
	
	
	protected CommissionPlan4PriceWizardPage(String pageName)
	{
		super(pageName);
		setTitle("员工提成方案向导");
		setMessage("请按提示设置提成规则");
		ruleService = ServiceFactory.getInstance().getCommissionPlanRuleService();
	}
	
	public void createControl(Composite parent)
	{
		Composite container = new Composite(parent, SWT.NONE);
		
		// 布局容器
		GridLayout detailCompGl = new GridLayout();
		detailCompGl.numColumns = 2;
		container.setLayout(detailCompGl);
		// 填充布局
		GridData detailCompGd = new GridData(GridData.FILL_BOTH);
		detailCompGd.horizontalSpan = 2;
		container.setLayoutData(detailCompGd);
		
		//根据产品/服务价格计算
		CMGroup byPriceGroup = new CMGroup(container, SWT.NONE, "根据产品/服务价格区间计算");
		// 填充布局
		GridLayout byPriceGridLayout = new GridLayout();
		byPriceGridLayout.numColumns = 2;
		byPriceGroup.setLayout(byPriceGridLayout);
		byPriceGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Which rows are ticked, not which rows are selected, decides what edit and delete act on,
		// because both read getCheckedElements.
		byPriceTableViewer = CheckboxTableViewer.newCheckList(byPriceGroup, SWT.MULTI | SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION);
		byPriceTable = byPriceTableViewer.getTable();
		GridData byPriceTableGd = new GridData(GridData.FILL_BOTH);
		// Spanning four rows lets the table fill the first column while the three buttons stack in
		// the second column of the two-column group.
		byPriceTableGd.verticalSpan = 4;
		byPriceTable.setLayoutData(byPriceTableGd);
		byPriceTable.setLinesVisible(true);
		byPriceTable.setHeaderVisible(true);
		// 选择列
		new CMTableColumn(byPriceTable, SWT.NONE, SWT.CENTER, false,
				50, "选择");
		// The width is 0, so the ID column is hidden but still counts as a column for the label
		// provider.
		new CMTableColumn(byPriceTable, SWT.NONE, SWT.CENTER, false,
				0, "ID");
		// 价格下限
		new CMTableColumn(byPriceTable, SWT.NONE, SWT.CENTER, true,
				80, "价格下限");
		// 价格上限
		new CMTableColumn(byPriceTable, SWT.NONE, SWT.CENTER, true,
				80, "价格上限");
		// 提成计算方式
		new CMTableColumn(byPriceTable, SWT.NONE, SWT.CENTER, true,
				100, "提成计算方式");
		// 值
		new CMTableColumn(byPriceTable, SWT.NONE, SWT.CENTER, true,
				80, "值");
		// 注入内容和标签提供者
		byPriceTableViewer.setLabelProvider(new CommissionRuleByPriceTableLabelProvider());
		byPriceTableViewer.setContentProvider(new ContentProvider());
		
		// 按钮，与表共用一个容器
		byPriceAddBtn = new CMButton(byPriceGroup, SWT.NONE, "新增");
		byPriceEditBtn = new CMButton(byPriceGroup, SWT.NONE, "修改");
		byPriceDelBtn = new CMButton(byPriceGroup, SWT.NONE, "删除");
		
		setControl(container);
		// Listeners are attached only after the buttons exist, since the method reads the button
		// fields.
		byPriceBuildButtonListener();
	}
	
	/**
	 * If the plan has no price rule record yet, the table input is left as it was. Otherwise the
	 * record is loaded again through find by its id, and that copy's rule string becomes the rows.
	 */
	private void refreshTable()
	{
		CommissionPlanRuleByPrice byPriceRule = ruleService.getPlanRuleByPriceByPlanId(getPlanInWizard().getId());
    	if(byPriceRule != null)
    	{
    		byPriceRule = (CommissionPlanRuleByPrice)ruleService.find(CommissionPlanRuleByPrice.class, byPriceRule.getId());
    		String rule = byPriceRule.getRule();
    		byPriceTableViewer.setInput(PlanUtil.getRuleArrayByOrgStr(rule));
    	}

	}
	
	private void byPriceBuildButtonListener()
	{
		byPriceAddBtn.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseUp(MouseEvent e)
			{
				// A null rule tells the dialog to create a new rule for the plan from the first
				// page.
				CommissionRuleByPriceDialog ruleByPriceDialog= new CommissionRuleByPriceDialog(getShell(), getPlanInWizard(), null, false);
				ruleByPriceDialog.open();
				refreshTable();
			}
		});
		
		byPriceEditBtn.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseUp(MouseEvent e)
			{
				// The check-box viewer gives the ticked rows.
				Object[] ruleSelectedRows= byPriceTableViewer.getCheckedElements();
				// No ticked row shows one message, and more than one ticked row shows another, so
				// the dialog is only opened for exactly one rule.
				if(ruleSelectedRows == null || ruleSelectedRows.length == 0)
				{
					MsgDialog.openInformation(null, "提示", "请选择一个提成方案规则！");
					return;
				}
				if(ruleSelectedRows != null && ruleSelectedRows.length != 1)
				{
					MsgDialog.openInformation(null, "提示", "只能选择一个提成方案规则！");
					return;
				}
				// The row's own text is handed to the dialog as the existing rule to edit.
				String rule = ruleSelectedRows[0].toString();

				CommissionRuleByPriceDialog ruleByPriceDialog= new CommissionRuleByPriceDialog(getShell(), getPlanInWizard(), rule, false);
				ruleByPriceDialog.open();
				refreshTable();
			}
		});
		
		byPriceDelBtn.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseUp(MouseEvent e)
			{
				Object[] ruleSelectedRows= byPriceTableViewer.getCheckedElements();
				if(ruleSelectedRows == null || ruleSelectedRows.length == 0)
				{
					MsgDialog.openInformation(null, "提示", "请选择一个提成方案规则！");
					return;
				}
				
				// Delete works on the stored string, not on the table: the record is fetched
				// again, and each ticked rule is removed from its rule string.
				CommissionPlanRuleByPrice byPriceRule = ruleService.getPlanRuleByPriceByPlanId(getPlanInWizard().getId());
	        	String orgRule = byPriceRule.getRule();
	        	String delTemp = "";
				for(int i = 0; i < ruleSelectedRows.length; i++)
	        	{
					// Drops the row text's "index-" prefix and appends "#". For example, a row
					// whose text is "10-0-100-1-5" removes every "0-100-1-5#" from the stored string.
					delTemp = ruleSelectedRows[i].toString().substring(ruleSelectedRows[i].toString().indexOf('-') + 1) + "#";
	        		orgRule = orgRule.replace(delTemp, "");
	        	}
				// The shortened string is written back whole, and refreshTable then rebuilds the
				// rows from it.
				byPriceRule.setRule(orgRule);
				ruleService.saveCommissionRule(byPriceRule);
				
				//提示
				MsgDialog.openInformation(null, "删除提示", "删除成功！");
				refreshTable();
				
			}
		});
		
	}
	
	public void setEnd(boolean isEnd)
	{
		this.isEnd = isEnd;
	}
	
	@Override
	public IWizardPage getNextPage()
	{
		// The page's own setting overrides the wizard's page order, so a page marked as the end
		// stops navigation here.
		return isEnd ? null : super.getNextPage();
	}
	
    private CommissionPlan getPlanInWizard()
    {
    	// The cast requires that the page named "planName" is a CommissionPlanNameWizard. Its
    	// getPlan also copies the current name and rule type into the plan before returning it.
    	return ((CommissionPlanNameWizard)getWizard().getPage("planName")).getPlan();
    }
	
}
