/*
 * Shows one dialog for adding, editing or viewing a level-based commission rule of a given plan.
 * The mode depends on whether a rule object is passed in and on the view flag. createDialogArea
 * lays out a staff role combo and four amount fields, fills them through initValues, and disables
 * them in view mode. okPressed checks each amount, copies the values into the rule (creating it
 * when absent) and links it to the plan and the chosen staff role. It then saves the rule through
 * the commission rule service and closes.
 */
package com.veldanex.staff.dialog;

import com.veldanex.server.common.ComboItemList;
import com.veldanex.server.po.CommissionPlan;
import com.veldanex.server.po.CommissionPlanRuleByLevel;
import com.veldanex.server.po.StaffRole;
import com.veldanex.server.service.CftCommissionPlanRuleService;
import com.veldanex.server.service.CftStaffRoleService;
import com.veldanex.server.service.ServiceFactory;

import java.math.BigDecimal;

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

public class CommissionRuleByLevelDialog extends CMDialog
{
	
					private ServiceFactory serviceFactory;
					private CftCommissionPlanRuleService commissionRuleService;
					private CftStaffRoleService staffRoleService;
					
					private CMCombo staffRoleCombo;
					/**
					 * These text fields hold raw input; nothing is parsed until okPressed has
					 * checked it.
					 */
					private Text noAccountText;
					private Text standardAccountText;
					private Text standardPriceText;
					private Text overPriceText;
					
					/**
					 * The plan the rule belongs to; okPressed assigns it to the rule on every
					 * save, new or edited.
					 */
					private CommissionPlan plan;
					/**
					 * Null means a new rule; otherwise this object fills the fields in initValues
					 * and is updated in place by okPressed.
					 */
					private CommissionPlanRuleByLevel planByLevel;
					private boolean isView;

	public CommissionRuleByLevelDialog(Shell parent,CommissionPlan plan,CommissionPlanRuleByLevel planByLevel,boolean isView) 
	{
		super(parent);
		this.setShellStyle(getShellStyle()|SWT.RESIZE);
		
		this.plan=plan;
		this.planByLevel=planByLevel;
		serviceFactory=ServiceFactory.getInstance();
		commissionRuleService=serviceFactory.getCommissionPlanRuleService();
		staffRoleService=serviceFactory.getCftStaffRoleService();
		
		this.isView=isView;
		
	}

	@Override
	protected Control createDialogArea(Composite parent) 
	{
		Composite container = (Composite)super.createDialogArea(parent);
		
		// Unlike the plan dialog, this title shows only the mode, with no name.
		if(planByLevel==null)
		{
			container.getShell().setText("新增提成方案规则");
		}
		else
		{
			if(isView)
			{
				container.getShell().setText("查看提成方案规则");
			}
			else
			{
				container.getShell().setText("修改提成方案规则");
			}
		} 
		
		container.setLayout(new GridLayout(2, false));
		
		GridData gd=new GridData(GridData.FILL_HORIZONTAL);
		
		CLabel staffRoleLabel = new CLabel(container,SWT.NONE);	
		staffRoleLabel.setText("员工角色");
		ComboItem[] staffRoleItems=ComboItemList.getStaffRole();
		staffRoleCombo=new CMCombo(container, SWT.READ_ONLY, staffRoleItems, true);
		staffRoleCombo.setLayoutData(gd);
		// The first role is the default for a new rule; initValues replaces it when editing.
		staffRoleCombo.select(0);
		
		CLabel noAccountLabel = new CLabel(container,SWT.NONE);	
		noAccountLabel.setText("不计算提成流水限额");		
		noAccountText = new Text(container,SWT.BORDER);		
		noAccountText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	
		CLabel standardAccountLabel = new CLabel(container,SWT.NONE);	
		standardAccountLabel.setText("标准提成流水限额");		
		standardAccountText = new Text(container,SWT.BORDER);		
		standardAccountText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));	
		
		CLabel standardPriceLabel = new CLabel(container,SWT.NONE);	
		standardPriceLabel.setText("标准提成金额");		
		standardPriceText = new Text(container,SWT.BORDER);		
		standardPriceText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));			
				
		CLabel overPriceLabel = new CLabel(container,SWT.NONE);	
		overPriceLabel.setText("超出部分提成金额");		
		overPriceText = new Text(container,SWT.BORDER);		
		overPriceText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));	
				
		// Runs after all fields exist and before disableChildren, so view mode still shows the
		// stored values.
		initValues();
		
		if (isView)
		{
			disableChildren(container);
		}
		
		return container;
	}
	
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) 
	{
		// View mode offers only a cancel-id button, so the save path in okPressed is not reached
		// from it.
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
		// every field must be a non-negative decimal number
		String noAccount=noAccountText.getText();
		// The pattern accepts digits with an optional fractional part: 12 and 12.50 pass, while
		// -1, .5, 1. and 1,000 fail. Checks run in field order, and the first failure focuses that
		// field and returns, leaving the dialog open.
		if(StringUtils.isEmpty(noAccount) || !noAccount.matches("^\\d+(\\.\\d+)?$"))
		{
			MsgDialog.openInformation(null, "输入提示", "'不计算提成流水限额'不允许为空，或填写格式不正确");
			noAccountText.forceFocus();
			return;
		}
		String standardAccount=standardAccountText.getText();
		if(StringUtils.isEmpty(standardAccount) || !standardAccount.matches("^\\d+(\\.\\d+)?$"))
		{
			MsgDialog.openInformation(null, "输入提示", "'标准提成流水限额'不允许为空，或填写格式不正确");
			standardAccountText.forceFocus();
			return;
		}
		String standardPrice=standardPriceText.getText();
		if(StringUtils.isEmpty(standardPrice) || !standardPrice.matches("^\\d+(\\.\\d+)?$"))
		{
			MsgDialog.openInformation(null, "输入提示", "'标准提成金额'不允许为空，或填写格式不正确");
			standardPriceText.forceFocus();
			return;
		}
		String overPrice=overPriceText.getText();
		if(StringUtils.isEmpty(overPrice) || !overPrice.matches("^\\d+(\\.\\d+)?$"))
		{
			MsgDialog.openInformation(null, "输入提示", "'超出部分提成金额'不允许为空，或填写格式不正确");
			overPriceText.forceFocus();
			return;
		}
		
		if(planByLevel==null)
		{
			// A new rule object is created only when adding; in edit mode the passed object is
			// changed in place.
			planByLevel=new CommissionPlanRuleByLevel();
		}
		planByLevel.setCommissionPlan(plan);
		// The combo value serves as the id for loading the full StaffRole through the role
		// service.
		planByLevel.setStaffRole((StaffRole)staffRoleService.find(StaffRole.class, staffRoleCombo.getComboItem().getValue()));
		// The two account limits are stored as their checked text, while the two prices below
		// become BigDecimal; the earlier pattern check means that conversion receives only plain
		// decimal strings.
		planByLevel.setNoCommissionAccount(noAccountText.getText());
		planByLevel.setStandardCommissionAccount(standardAccountText.getText());
		planByLevel.setStandardCommissionPrice(new BigDecimal(standardPriceText.getText()));
		planByLevel.setOverCommissionPrice(new BigDecimal(overPriceText.getText()));
		
		commissionRuleService.saveCommissionRule(planByLevel);
		
		// Closes with the OK code after the save call returns; a failed check above never gets
		// here.
		super.okPressed();
	}
	
	private void initValues()
	{
		if(planByLevel!=null)
		{
			ComboItem[] staffRoleItems = ComboItemList.getStaffRole();
			for(int i=0;i<staffRoleItems.length;i++)
			{
				// Combo values are compared with the role id of the stored rule; the last matching
				// entry stays selected, and index 0 remains if none matches.
				if(staffRoleItems[i].getValue().equals(planByLevel.getStaffRole().getId()))
				{
					staffRoleCombo.select(i);
				}
			}
			noAccountText.setText(planByLevel.getNoCommissionAccount());
			standardAccountText.setText(planByLevel.getStandardCommissionAccount());
			// Prices are shown through BigDecimal.toString, so a stored scale such as 5.00 is
			// displayed as it is.
			standardPriceText.setText(planByLevel.getStandardCommissionPrice().toString());
			overPriceText.setText(planByLevel.getOverCommissionPrice().toString());
		}
	}
	
	
	@Override
	protected Point getInitialSize() 
	{
		// The width is fixed at 300 pixels; the height is the one the default layout computes.
		return new Point(300, super.getInitialSize().y);
	}
	
	@Override
	protected Point getInitialLocation(Point initialSize) 
	{
		// Centres the dialog on the active workbench window using the size above: a window at y 50
		// and 600 high, with a dialog 200 high, gives y = 50 + (600 - 200) / 2 = 250.
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		int x = shell.getLocation().x + ((shell.getBounds().width-this.getInitialSize().x)/2);
		int y = shell.getLocation().y + ((shell.getBounds().height-this.getInitialSize().y)/2);
		return new Point(x, y);
	}
	
	
}
