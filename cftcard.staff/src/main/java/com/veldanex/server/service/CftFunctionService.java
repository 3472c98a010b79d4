package com.veldanex.server.service;

import com.veldanex.server.po.Function;

import java.util.HashMap;
import java.util.Map;

/**
 * 模块功能（菜单项）
 */
public class CftFunctionService extends CftBaseService {

	/**
	 * Sets the delete status of every function of the module ("0" in use, "1" not in use).
	 */
	public void updateDelStatusByModuleIndex(int moduleIndex, String delStatus) {
		update("UPDATE CFT_FUNCTION SET DEL_STATUS = ? WHERE MODULE_INDEX = ?", delStatus, moduleIndex);
	}

	/**
	 * The functions in use that any role of the operator is granted, by function index.
	 */
	public Map<Integer, Function> findFunctionsMapByOperId(String operatorId) {
		Map<Integer, Function> map = new HashMap<Integer, Function>();
		for (Function function : list(Function.class, "WHERE t.DEL_STATUS = '0' AND t.ID IN (SELECT rf.FUNCTION_ID"
				+ " FROM CFT_ROLE_FUNCTION rf JOIN CFT_OPERATOR_ROLE r ON r.ROLE_ID = rf.ROLE_ID"
				+ " WHERE r.OPERATOR_ID = ?)", operatorId)) {
			map.put(function.getIndex(), function);
		}
		return map;
	}
}
