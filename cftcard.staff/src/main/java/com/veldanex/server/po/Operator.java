/*
 * Login account bean kept in CFT_OPERATOR; at start-up the first operator matching the
 * cftcard.operator userId becomes the current operator held in Global.
 */
package com.veldanex.server.po;

import java.util.Date;

/**
 * 操作员
 */
public class Operator {

	private String id;
	private String userId;
	private String pwd;
	private Date createTime;
	/**
	 * Saved as the STAFF_ID column and reloaded through find, so it is null when the staff row is
	 * gone.
	 */
	private StaffInfo staffInfo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public StaffInfo getStaffInfo() {
		return staffInfo;
	}

	public void setStaffInfo(StaffInfo staffInfo) {
		this.staffInfo = staffInfo;
	}
}
