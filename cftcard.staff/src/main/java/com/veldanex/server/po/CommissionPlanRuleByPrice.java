/*
 * Bean for a price-range rule of a plan in CFT_COMMISSION_RULE_PRICE; all ranges of the plan sit
 * in the one rule text, saved as it is in the RULE column.
 */
package com.veldanex.server.po;

/**
 * 提成方案规则：根据产品/服务价格区间，rule 为 "start-end-type-value#..."
 */
public class CommissionPlanRuleByPrice {

	private String id;
	private CommissionPlan commissionPlan;
	private String rule;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public CommissionPlan getCommissionPlan() {
		return commissionPlan;
	}

	public void setCommissionPlan(CommissionPlan commissionPlan) {
		this.commissionPlan = commissionPlan;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}
}
