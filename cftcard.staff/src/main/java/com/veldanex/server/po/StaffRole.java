/*
 * Bean for CFT_STAFF_ROLE rows; the role combo lists roles by id and roleName, and staff and level
 * rules refer to a role by its id.
 */
package com.veldanex.server.po;

/**
 * 员工角色
 */
public class StaffRole {

	private String id;
	private String roleName;
	private String roleDesc;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleDesc() {
		return roleDesc;
	}

	public void setRoleDesc(String roleDesc) {
		this.roleDesc = roleDesc;
	}
}
