/*
 * Reads, saves and deletes the rules of a commission plan: by-level rules joined to a staff role,
 * and a single by-price rule looked up by plan id.
 */
package com.veldanex.server.service;

import com.veldanex.server.po.CommissionPlan;
import com.veldanex.server.po.CommissionPlanRuleByLevel;
import com.veldanex.server.po.CommissionPlanRuleByPrice;

import java.util.List;

/**
 * 提成方案的计算规则（按员工角色和流水限额、按产品/服务价格区间）
 */
public class CftCommissionPlanRuleService extends CftBaseService {

	/**
	 * The by-level rules of the plan, by role name.
	 */
	public List<CommissionPlanRuleByLevel> byLevelFindPagerList(CommissionPlan plan) {
		// The LEFT JOIN keeps rules whose role row is missing, so they still appear, sorted with a
		// null role name.
		return list(CommissionPlanRuleByLevel.class,
				"LEFT JOIN CFT_STAFF_ROLE r ON r.ID = t.STAFF_ROLE_ID WHERE t.PLAN_ID = ? ORDER BY r.ROLE_NAME",
				plan.getId());
	}

	/**
	 * The by-price rule of the plan, or null.
	 */
	public CommissionPlanRuleByPrice getPlanRuleByPriceByPlanId(String planId) {
		List<CommissionPlanRuleByPrice> rules = list(CommissionPlanRuleByPrice.class, "WHERE t.PLAN_ID = ?", planId);
		// When several by-price rows share the plan id, only the first is returned, and no ORDER
		// BY fixes which one that is.
		return rules.isEmpty() ? null : rules.get(0);
	}

	/**
	 * Saves a CommissionPlanRuleByLevel or a CommissionPlanRuleByPrice.
	 */
	public void saveCommissionRule(Object rule) {
		save(rule);
	}

	public void deleteByLevelByPlan(CommissionPlan plan) {
		update("DELETE FROM CFT_COMMISSION_RULE_LEVEL WHERE PLAN_ID = ?", plan.getId());
	}

	public void deleteByPriceByPlan(CommissionPlan plan) {
		update("DELETE FROM CFT_COMMISSION_RULE_PRICE WHERE PLAN_ID = ?", plan.getId());
	}
}
