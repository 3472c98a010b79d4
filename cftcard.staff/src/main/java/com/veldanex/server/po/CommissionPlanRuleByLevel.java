/*
 * Bean for one per-role rule row of a plan, kept in CFT_COMMISSION_RULE_LEVEL; the plan and role
 * are stored only as their ids (PLAN_ID, STAFF_ROLE_ID) and rebuilt with find when rows are
 * listed.
 */
package com.veldanex.server.po;

import java.math.BigDecimal;

/**
 * 提成方案规则：根据员工角色和流水限额
 */
public class CommissionPlanRuleByLevel {

	private String id;
	/**
	 * Loaded through find by PLAN_ID; it stays null when the column is empty or the plan row has
	 * been deleted, so callers must check it before use.
	 */
	private CommissionPlan commissionPlan;
	private StaffRole staffRole;
	/**
	 * Kept as text, unlike the two BigDecimal price fields, and saved unchanged into its column.
	 */
	private String noCommissionAccount;
	private String standardCommissionAccount;
	private BigDecimal standardCommissionPrice;
	private BigDecimal overCommissionPrice;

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

	public StaffRole getStaffRole() {
		return staffRole;
	}

	public void setStaffRole(StaffRole staffRole) {
		this.staffRole = staffRole;
	}

	public String getNoCommissionAccount() {
		return noCommissionAccount;
	}

	public void setNoCommissionAccount(String noCommissionAccount) {
		this.noCommissionAccount = noCommissionAccount;
	}

	public String getStandardCommissionAccount() {
		return standardCommissionAccount;
	}

	public void setStandardCommissionAccount(String standardCommissionAccount) {
		this.standardCommissionAccount = standardCommissionAccount;
	}

	public BigDecimal getStandardCommissionPrice() {
		return standardCommissionPrice;
	}

	public void setStandardCommissionPrice(BigDecimal standardCommissionPrice) {
		this.standardCommissionPrice = standardCommissionPrice;
	}

	public BigDecimal getOverCommissionPrice() {
		return overCommissionPrice;
	}

	public void setOverCommissionPrice(BigDecimal overCommissionPrice) {
		this.overCommissionPrice = overCommissionPrice;
	}
}
