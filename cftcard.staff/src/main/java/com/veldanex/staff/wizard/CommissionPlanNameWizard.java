/*
 * The first wizard page, which collects a commission plan's name and rule type. It checks that the
 * name is non-empty and unique against the plan service, and it sends the wizard on to the
 * matching rule page. One CommissionPlan object is created when the page is built and is kept for
 * the life of the wizard. getPlan copies the current field values into that object on every call,
 * so the other pages and the wizard read the plan through it. Pressing Next saves the plan, and
 * then the level or price page is returned and marked as the last page.
 */
package com.veldanex.staff.wizard;

import com.veldanex.server.common.ComboItemList;
import com.veldanex.server.po.CommissionPlan;
import com.veldanex.server.service.CftCommissionPlanService;
import com.veldanex.server.service.ServiceFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.CMCombo;
import org.eclipse.swt.widgets.ComboItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class CommissionPlanNameWizard extends WizardPage {

    private Text nameText;
    private CMCombo ruleTypeCombo;
    private CommissionPlan plan;
    private CftCommissionPlanService planService;

    protected CommissionPlanNameWizard(String pageName) {
        super(pageName);
        // set the title
        setTitle("员工提成方案向导");
        // set the description
        setMessage("请按提示设置员工方案的具体内容");
        // Require user to fill all infomations, or it can't go to next
        // page
        setPageComplete(false);
        // The plan is created once per page, with a creation date formatted as year-month-day with
        // hyphens.
        plan = new CommissionPlan();
        plan.setCreateDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        this.planService = ServiceFactory.getInstance().getCommissionPlanService();
    }

    @Override
    public void createControl(Composite parent) {
        // use <code>GridLayout</code> as the layout
        Composite container = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        container.setLayout(layout);
        // create the control
        GridData fillGridGd = new GridData();
        fillGridGd.horizontalAlignment = GridData.FILL;
        Label nameLabel = new Label(container, SWT.NONE);
        nameLabel.setText("方案名：");
        nameLabel.setLayoutData(new GridData());
        nameText = new Text(container, SWT.NONE);
        // Names are capped at 20 characters.
        nameText.setTextLimit(20);
        nameText.setLayoutData(fillGridGd);

        // add validation to the name
        nameText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                validateAndDecorationNameText();
            }
        });
        GridData rightAlignGd = new GridData();
        rightAlignGd.horizontalAlignment = SWT.END;
        final Label ruleTypeLabel = new Label(container, SWT.NONE);
        ruleTypeLabel.setText("提成计算规则");

        // 计算规则选择（1、根据成员推介层次，2、根据产品/服务价格区间）
        ComboItem[] ruleTypeItems = ComboItemList.getCommissionRuleType();
        ruleTypeCombo = new CMCombo(container, SWT.READ_ONLY, ruleTypeItems, false);
        // The page is marked complete only when the name passes validation. A failing name leaves
        // it incomplete, because validation itself sets that.
        ruleTypeCombo.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                if (validateAndDecorationNameText()) {
                    setPageComplete(true);
                }
            }
        });

        // 这里加一下提示标签，提示提成方案名称不能重复
        ControlDecoration controlDecoration = new ControlDecoration(nameText, SWT.TOP | SWT.LEFT);
        controlDecoration.setDescriptionText("不能与现有方案名重复");
        FieldDecoration fieldDecoration = FieldDecorationRegistry.getDefault().getFieldDecoration(
                FieldDecorationRegistry.DEC_INFORMATION);
        controlDecoration.setImage(fieldDecoration.getImage());

        // must set it
        setControl(container);
    }

    /**
     * 校验方案名称的非空及唯一性
     * 
     * @return 校验是否通过
     */
    private boolean validateAndDecorationNameText() {
        // 校验方案名称的非空
        if (StringUtils.isEmpty(nameText.getText().trim())) {
            setErrorMessage("方案名称不能为空");
            setPageComplete(false);
            nameText.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
            return false;
        }
        // 校验方案名称的唯一性
        List<CommissionPlan> tempPlanList = this.planService.getPlanListByName(nameText.getText());
        // A plan with no id yet fails on any match. A plan that already has an id, for example
        // after Next saved it and Back returned here, fails only when the first match has a
        // different id. For example, with id "A", a match list [A] passes and [B] fails.
        if ((StringUtils.isEmpty(plan.getId()) && tempPlanList.size() > 0)
                || (StringUtils.isNotEmpty(plan.getId()) && tempPlanList.size() > 0 && !plan.getId().equals(tempPlanList.get(0).getId()))) {
            setErrorMessage("方案名已经存在，请重新输入");
            setPageComplete(false);
            nameText.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
            return false;
        } else {
            setPageComplete(true);
            setErrorMessage(null);
            nameText.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
            return true;
        }
    }

    @Override
    public boolean canFlipToNextPage() {
        // Next needs a complete page and a rule type. getNextPage is not called here, because it
        // saves the plan.
        return isPageComplete() && StringUtils.isNotEmpty(ruleTypeCombo.getComboItem().getValue());
    }

    @Override
    public IWizardPage getNextPage() {
        // Saves the plan. Only the Next button calls this, since canFlipToNextPage does not.
        this.planService.saveCommissionPlan(this.getPlan());
        // The value "1" routes to the level page and "2" routes to the price page. Any other value
        // returns null, so there is no next page.
        ComboItem ruleTypeItem = ruleTypeCombo.getComboItem();
        if ("1".equals(ruleTypeItem.getValue())) {
            CommissionPlan4LevelWizardPage levelPage = ((CommissionPlan4LevelWizardPage) getWizard().getPage("byLevel"));
            // Marking the chosen page as the end means the other rule page is never reached
            // through Next.
            levelPage.setEnd(true);
            return levelPage;
        } else if ("2".equals(ruleTypeItem.getValue())) {
            CommissionPlan4PriceWizardPage byPrice = ((CommissionPlan4PriceWizardPage) getWizard()
                    .getPage("byPrice"));
            byPrice.setEnd(true);
            return byPrice;
        }

        return null;
    }

    /**
     * The rule type is overwritten only by a non-empty value, so a blank selection keeps whatever
     * type the plan already had.
     */
    public CommissionPlan getPlan() {
        plan.setPlanName(nameText.getText());
        ComboItem ruleTypeItem = ruleTypeCombo.getComboItem();
        if (StringUtils.isNotEmpty(ruleTypeItem.getValue())) {
            plan.setRuleType(ruleTypeItem.getValue());
        }
        return plan;
    }
}
