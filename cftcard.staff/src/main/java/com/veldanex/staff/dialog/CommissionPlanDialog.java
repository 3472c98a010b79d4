/*
 * Shows one dialog for adding, editing or viewing a commission plan. The mode depends on whether a
 * plan is passed in and on the view flag. createDialogArea builds the fields, fills them from the
 * plan through initValues, and disables them in view mode. okPressed checks the name, copies the
 * fields into the plan (creating one when none was given) and saves it through the commission plan
 * service before closing. The dialog opens centred on the active workbench window.
 */
package com.veldanex.staff.dialog;

import com.veldanex.server.common.ComboItemList;
import com.veldanex.server.common.DatePickerCombo;
import com.veldanex.server.po.CommissionPlan;
import com.veldanex.server.service.CftCommissionPlanService;
import com.veldanex.server.service.ServiceFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.CMCombo;
import org.eclipse.swt.widgets.CMDialog;
import org.eclipse.swt.widgets.ComboItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class CommissionPlanDialog extends CMDialog{
	
					private ServiceFactory serviceFactory;
					private CftCommissionPlanService commissionPlanService;
					private Text planNameTxt;
					private Text planDescTxt;
					private CMCombo ruleTypeCombo;
					private DatePickerCombo createTime;
					/**
					 * Null means a new plan is being added; otherwise this object is edited in
					 * place and saved by okPressed.
					 */
					private CommissionPlan commissionPlan;
					/**
					 * When true, every field is disabled and only a closing button is shown.
					 */
					private boolean isView;

	public CommissionPlanDialog(Shell parent,CommissionPlan commissionPlan,boolean isView) {
		super(parent);
		this.setShellStyle(getShellStyle()|SWT.RESIZE);
		
		this.commissionPlan=commissionPlan;
		serviceFactory=ServiceFactory.getInstance();
		commissionPlanService=serviceFactory.getCommissionPlanService();
		this.isView=isView;
	}

	
	@Override
	protected Control createDialogArea(Composite parent) 
	{
		Composite container = (Composite)super.createDialogArea(parent);
		
		// The title depends on the mode: an add title when no plan was given, otherwise the plan's
		// name followed by a view or edit suffix.
		if(commissionPlan==null)
		{
			container.getShell().setText("新增提成方案");
		}
		else
		{
			if(isView)
			{
				container.getShell().setText(commissionPlan.getPlanName()+" -- 查看提成方案");
			}
			else
			{
				container.getShell().setText(commissionPlan.getPlanName()+" -- 修改提成方案");
			}
		} 
		
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		container.setLayout(gridLayout);
		// This GridData is used only by the name field; the other fields each get their own
		// fill-horizontal instance.
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		
		CLabel planNameLabel = new CLabel(container,SWT.NONE);	
		planNameLabel.setText("提成方案名称");		
		planNameTxt=new Text(container,SWT.BORDER);
		// Caps the plan name at 20 characters typed into the field.
		planNameTxt.setTextLimit(20);
		planNameTxt.setLayoutData(gridData);
		
		CLabel planDescLabel = new CLabel(container,SWT.NONE);	
		planDescLabel.setText("提成方案描述");	
		planDescTxt=new Text(container,SWT.BORDER);
		planDescTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		CLabel ruleTypeLabel = new CLabel(container, SWT.NONE);
		ruleTypeLabel.setText("提成方案计算规则");
		ComboItem[] ruleTypeItems=ComboItemList.getCommissionRuleType();
		ruleTypeCombo=new CMCombo(container, SWT.READ_ONLY, ruleTypeItems, true);
		ruleTypeCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Defaults to the first rule type; initValues replaces it for an existing plan.
		ruleTypeCombo.select(0);
		
		// the creation date is only shown for an existing plan
		if(commissionPlan!=null)
		{
			CLabel createLabel = new CLabel(container, SWT.NONE);
			createLabel.setText("创建时间");
			createTime = new DatePickerCombo(container, SWT.BORDER|SWT.READ_ONLY);
			createTime.setEnabled(false);
			createTime.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		}
		
		
		// Must run after every widget above exists; it touches createTime only for an existing
		// plan, the same case in which createTime is created.
		initValues();
		
		if (isView)
		{
			// Disabled after initValues so the stored values still show, read-only.
			disableChildren(container);
		}
		
		return container;
	}
	
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) 
	{
		// In view mode only a cancel-id button exists, so okPressed is not reached from the button
		// bar.
		if (isView) 
		{
			createButton(parent, IDialogConstants.CANCEL_ID,
					"完成", false);
		}
		else
		{
			createButton(parent, IDialogConstants.OK_ID, "提交", true);
			createButton(parent, IDialogConstants.CANCEL_ID, "取消", false);
		}
	}

	
	@Override
	protected void okPressed() 
	{
		
		boolean isNew=false;
		if(commissionPlan==null)
		{
			isNew=true;
		}

		String planName = planNameTxt.getText();
		// A name of only spaces counts as empty; returning without super.okPressed keeps the
		// dialog open with the name field focused.
		if(planName==null || planName.trim().equals(""))
		{
			MsgDialog.openInformation(null, "输入提示", "请输入方案名");
			planNameTxt.forceFocus();
			return;
		}
		
		String planDesc = planDescTxt.getText();
		
		if(isNew)
		{
			commissionPlan = new CommissionPlan();
			// The creation date is set once, as a yyyy-MM-dd string, and is left unchanged on
			// later edits.
			commissionPlan.setCreateDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		}
		
		commissionPlan.setPlanName(planName);
		commissionPlan.setPlanDesc(planDesc);
		// The rule type saved is the value of the selected combo item, not its label.
		commissionPlan.setRuleType(ruleTypeCombo.getComboItem().getValue());
		
		commissionPlanService.saveCommissionPlan(commissionPlan);
		
		// Closes the dialog with the OK code only after the save call returns.
		super.okPressed();
	}

	private void initValues()
	{
		if(commissionPlan!=null)
		{
			// trimToEmpty turns a null name or description into an empty string before it reaches
			// setText.
			planNameTxt.setText(StringUtils.trimToEmpty(commissionPlan.getPlanName()));
			planDescTxt.setText(StringUtils.trimToEmpty(commissionPlan.getPlanDesc()));
			
			ComboItem[] items=ComboItemList.getCommissionRuleType();
			// Each matching rule type is selected in turn, so the last match wins; with no match
			// the combo keeps index 0.
			for(int i=0;i<items.length;i++)
			{
				ComboItem item=items[i];
				if(item.getValue().equals(commissionPlan.getRuleType()))
				{
					ruleTypeCombo.select(i);
				}
			}
			
			createTime.setText(commissionPlan.getCreateDate());
		}
	}

	@Override
	protected Point getInitialSize()
	{
		return super.getInitialSize();
	}

	@Override
	protected Point getInitialLocation(Point initialSize) 
	{
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		// Centres on the workbench window: with the window at x 100 and width 1000 and a dialog
		// 400 wide, x = 100 + (1000 - 400) / 2 = 400.
		int x = shell.getLocation().x + ((shell.getBounds().width-this.getInitialSize().x)/2);
		int y = shell.getLocation().y + ((shell.getBounds().height-this.getInitialSize().y)/2);
		return new Point(x, y);
	}
}
