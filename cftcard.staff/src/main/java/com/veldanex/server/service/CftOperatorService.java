package com.veldanex.server.service;

import com.veldanex.server.po.Operator;
import com.veldanex.server.po.OperatorRole;

import java.util.List;

/**
 * 操作员及其角色
 */
public class CftOperatorService extends CftBaseService {

	/**
	 * The operators made from that staff member.
	 */
	public List<Operator> findHavedOperatorStaffByStaffId(String staffId) {
		return list(Operator.class, "WHERE t.STAFF_ID = ?", staffId);
	}

	public List<Operator> findOperatorByUserId(String userId) {
		return list(Operator.class, "WHERE t.USER_ID = ?", userId);
	}

	public void saveOperator(Operator operator) {
		save(operator);
	}

	/**
	 * Removes every role of the operator.
	 */
	public void deleteAllocateRoles(String operatorId) {
		update("DELETE FROM CFT_OPERATOR_ROLE WHERE OPERATOR_ID = ?", operatorId);
	}

	/**
	 * Gives the operator the role.
	 */
	public void saveUnAllocateRoles(OperatorRole operatorRole) {
		update("INSERT INTO CFT_OPERATOR_ROLE (OPERATOR_ID, ROLE_ID) VALUES (?, ?)", operatorRole.getOperatorId(),
				operatorRole.getRoleId());
	}
}
