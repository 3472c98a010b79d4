package com.veldanex.server.service;

import com.veldanex.server.po.StaffRole;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 员工角色
 */
public class CftStaffRoleService extends CftBaseService {

	/**
	 * Roles whose name contains the roleName of the example role (null or no name = all roles).
	 */
	@Override
	public List findPagerList(Object obj) {
		StaffRole example = (StaffRole) obj;
		if (example != null && StringUtils.isNotEmpty(example.getRoleName())) {
			return list(StaffRole.class, "WHERE t.ROLE_NAME LIKE ? ORDER BY t.ROLE_NAME",
					"%" + example.getRoleName() + "%");
		}
		return list(StaffRole.class, "ORDER BY t.ROLE_NAME");
	}

	public void saveStaffRole(StaffRole staffRole) {
		save(staffRole);
	}
}
