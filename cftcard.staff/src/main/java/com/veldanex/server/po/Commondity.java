/*
 * Bean read from CFT_COMMONDITY; its plan is saved as PLAN_ID and on loading comes back through
 * find, null when that plan row is missing.
 */
package com.veldanex.server.po;

/**
 * 产品/服务（由其它模块维护）
 */
public class Commondity {

	private String id;
	private String name;
	private CommissionPlan commissionPlan;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public CommissionPlan getCommissionPlan() {
		return commissionPlan;
	}

	public void setCommissionPlan(CommissionPlan commissionPlan) {
		this.commissionPlan = commissionPlan;
	}
}
