package com.veldanex.server.service;

import java.util.List;

/**
 * 操作员角色 (CFT_ROLE) and the functions they are granted
 */
public class CftRoleService extends CftBaseService {

	/** the seeded super administrator role */
	public static final String SUPER_ADMIN_ROLE_ID = "SUPER_ADMIN";

	/**
	 * Grants the super administrator role every function of the module that it lacks.
	 */
	public void addAuthFormSuperAdminRoleByModuleIndex(int moduleIndex) {
		update("INSERT INTO CFT_ROLE_FUNCTION (ROLE_ID, FUNCTION_ID) SELECT ?, f.ID FROM CFT_FUNCTION f"
				+ " WHERE f.MODULE_INDEX = ? AND NOT EXISTS (SELECT 1 FROM CFT_ROLE_FUNCTION rf"
				+ " WHERE rf.ROLE_ID = ? AND rf.FUNCTION_ID = f.ID)", SUPER_ADMIN_ROLE_ID, moduleIndex,
				SUPER_ADMIN_ROLE_ID);
	}

	/**
	 * Every operator role as {ID, NAME}, by name.
	 */
	public List<Object[]> getRoleList() {
		return rows("SELECT ID, NAME FROM CFT_ROLE ORDER BY NAME");
	}
}
