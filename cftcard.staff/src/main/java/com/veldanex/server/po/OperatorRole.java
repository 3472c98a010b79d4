/*
 * Pair of ids linking an operator and a role; CftBaseService's table map has no entry for this
 * class.
 */
package com.veldanex.server.po;

/**
 * 操作员与操作员角色的关联
 */
public class OperatorRole {

	private String operatorId;
	private String roleId;

	public String getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(String operatorId) {
		this.operatorId = operatorId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
}
