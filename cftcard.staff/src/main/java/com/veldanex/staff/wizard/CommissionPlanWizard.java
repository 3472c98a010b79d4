/*
 * Assembles the commission plan wizard from three pages registered as "planName", "byLevel" and
 * "byPrice", which the pages use to find one another. Finish saves the plan from the name page.
 * Cancel deletes a plan that was already saved, along with the rules of its rule type.
 */
package com.veldanex.staff.wizard;

import com.veldanex.server.po.CommissionPlan;
import com.veldanex.server.service.ServiceFactory;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.wizard.Wizard;

public class CommissionPlanWizard extends Wizard {

    private CommissionPlanNameWizard commissionPlanNameWizardPage;
    private CommissionPlan4LevelWizardPage commissionPlan4LevelWizardPage;
    private CommissionPlan4PriceWizardPage commissionPlan4PriceWizardPage;

    @Override
    public void addPages() {
        // These page names must match the names used in the getPage lookups on the name and price
        // pages.
        commissionPlanNameWizardPage = new CommissionPlanNameWizard("planName");
        commissionPlan4LevelWizardPage = new CommissionPlan4LevelWizardPage("byLevel");
        commissionPlan4PriceWizardPage = new CommissionPlan4PriceWizardPage("byPrice");
        addPage(commissionPlanNameWizardPage);
        addPage(commissionPlan4LevelWizardPage);
        addPage(commissionPlan4PriceWizardPage);
    }

    @Override
    public boolean performFinish() {
        // The rule pages save the rules as they go. The plan is saved here too, for a Finish
        // pressed on the first page, where Next never saved it.
        ServiceFactory.getInstance().getCommissionPlanService().saveCommissionPlan(commissionPlanNameWizardPage.getPlan());
        return true;
    }

    @Override
    public boolean performCancel() {
        // Only a plan that has been saved has an id. Its rules are deleted by the rule type
        // currently read through getPlan, and then the plan itself is removed.
        CommissionPlan plan = commissionPlanNameWizardPage.getPlan();
        // 如果该提成方案已经添加，却被取消提成方案，则删除已经生成的提成方案，并删除提成方案对应的计算规则
        if (plan != null && StringUtils.isNotEmpty(plan.getId())) {
            if ("1".equals(plan.getRuleType())) {
                ServiceFactory.getInstance().getCommissionPlanRuleService().deleteByLevelByPlan(plan);
            }
            if ("2".equals(plan.getRuleType())) {
                ServiceFactory.getInstance().getCommissionPlanRuleService().deleteByPriceByPlan(plan);
            }
            ServiceFactory.getInstance().getCommissionPlanService().remove(plan);
        }
        return super.performCancel();
    }
}
