/*
 * Plain bean for one commission plan, kept by CftBaseService in CFT_COMMISSION_PLAN with one
 * column per field; an empty id makes save insert a row and write the new id back.
 */
package com.veldanex.server.po;

/**
 * 员工提成方案，ruleType: "1" 根据员工角色和流水限额，"2" 根据产品/服务价格区间
 */
public class CommissionPlan {

	private String id;
	private String planName;
	private String planDesc;
	/**
	 * Holds "1" or "2", the values the rule-type combo offers; that combo's extra "" entry means
	 * no filter in queries.
	 */
	private String ruleType;
	private String createDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPlanName() {
		return planName;
	}

	public void setPlanName(String planName) {
		this.planName = planName;
	}

	public String getPlanDesc() {
		return planDesc;
	}

	public void setPlanDesc(String planDesc) {
		this.planDesc = planDesc;
	}

	public String getRuleType() {
		return ruleType;
	}

	public void setRuleType(String ruleType) {
		this.ruleType = ruleType;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
