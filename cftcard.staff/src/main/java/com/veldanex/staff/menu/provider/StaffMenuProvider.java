/*
 * Publishes five workbench source variables, one per staff menu entry, each set to ENABLED or
 * DISENABLED. getCurrentState fetches the current operator's functions as a map keyed by function
 * index. It marks an entry ENABLED when that entry's index is a key in the map. The result map is
 * rebuilt on each call, and the provider holds no state of its own.
 */
package com.veldanex.staff.menu.provider;

import com.veldanex.server.common.Global;
import com.veldanex.server.po.Function;
import com.veldanex.server.po.Operator;
import com.veldanex.server.service.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.AbstractSourceProvider;

public class StaffMenuProvider extends AbstractSourceProvider {
	
	private static final int STAFF_INFO_INDEX = 0x20;
	private static final String STAFF_INFO_STATE = "staffInfo.visible";
	
	private static final int STAFF_ROLE_INDEX = 0x21;
	private static final String STAFF_ROLE_STATE = "staffRole.visible";
	
	private static final int COMMISSION_PLAN_INDEX = 0x22;
	private static final String COMMISSION_PLAN_STATE = "commissionPlan.visible";
	
	private static final int STAFF_COMMISSION_INDEX = 0x24;
	private static final String STAFF_COMMISSION_STATE = "staffCommission.visible";
	
	private static final int STAFF_WAGE_INDEX = 0x25;
	private static final String STAFF_WAGE_STATE = "staffWage.visible";
	
	private static final String ENABLED = "ENABLED";
	private static final String DISENABLED = "DISENABLED";

	/**
	 * Nothing to release, as the provider keeps no resources.
	 */
	public void dispose() {
	}

	@Override
	public String[] getProvidedSourceNames() {
		return new String[] { STAFF_INFO_STATE, STAFF_ROLE_STATE, COMMISSION_PLAN_STATE, STAFF_COMMISSION_STATE,
				STAFF_WAGE_STATE };
	}

	@Override
	public Map<String, String> getCurrentState() {
		// Requires a current operator to be set, since its id is read directly.
		Operator operator = Global.getInstance().getCurrentOperator();
		Map<Integer, Function> functionMap = ServiceFactory.findFunctionsMapByOperId(operator.getId());
		return buildEnableOrNotMap(functionMap);
	}

	/**
	 * Each int index is boxed to an Integer for containsKey. For example, a map holding only keys
	 * 0x20 and 0x25 makes staffInfo.visible and staffWage.visible ENABLED and the other three
	 * DISENABLED; an empty map disables all five.
	 */
	private Map<String, String> buildEnableOrNotMap(Map<Integer, Function> functionMap) {
		Map<String, String> result = new HashMap<String, String>();
		
		result.put(STAFF_INFO_STATE, functionMap.containsKey(STAFF_INFO_INDEX) ? ENABLED : DISENABLED);
		result.put(STAFF_ROLE_STATE, functionMap.containsKey(STAFF_ROLE_INDEX) ? ENABLED : DISENABLED);
		result.put(COMMISSION_PLAN_STATE, functionMap.containsKey(COMMISSION_PLAN_INDEX) ? ENABLED : DISENABLED);
		result.put(STAFF_COMMISSION_STATE, functionMap.containsKey(STAFF_COMMISSION_INDEX) ? ENABLED : DISENABLED);
		result.put(STAFF_WAGE_STATE, functionMap.containsKey(STAFF_WAGE_INDEX) ? ENABLED : DISENABLED);
		
		return result;
	}
}
