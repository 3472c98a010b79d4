/*
 * Bean for one commission record in CFT_STAFF_COMMISSION; staff and plan are stored by id and
 * reloaded through find, so either is null once its row is deleted.
 */
package com.veldanex.server.po;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 员工提成记录（销售时由其它模块写入）
 */
public class StaffCommission {

	private String id;
	private StaffInfo staffInfo;
	private CommissionPlan commissionPlan;
	private BigDecimal commission;
	/**
	 * A plain text id, not a po, so listing leaves it as stored and does not load the product.
	 */
	private String commondityId;
	/**
	 * Read back from a SQL Timestamp as a plain Date; a Date is turned into a Timestamp before it
	 * is bound.
	 */
	private Date transTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public StaffInfo getStaffInfo() {
		return staffInfo;
	}

	public void setStaffInfo(StaffInfo staffInfo) {
		this.staffInfo = staffInfo;
	}

	public CommissionPlan getCommissionPlan() {
		return commissionPlan;
	}

	public void setCommissionPlan(CommissionPlan commissionPlan) {
		this.commissionPlan = commissionPlan;
	}

	public BigDecimal getCommission() {
		return commission;
	}

	public void setCommission(BigDecimal commission) {
		this.commission = commission;
	}

	public String getCommondityId() {
		return commondityId;
	}

	public void setCommondityId(String commondityId) {
		this.commondityId = commondityId;
	}

	public Date getTransTime() {
		return transTime;
	}

	public void setTransTime(Date transTime) {
		this.transTime = transTime;
	}
}
