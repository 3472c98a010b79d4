/*
 * Builds one of each service of the plug-in inside a single factory created when the class loads,
 * and hands them out through getters so that every caller shares the same service objects. A
 * static shortcut reaches the function service without calling getInstance.
 */
package com.veldanex.server.service;

import com.veldanex.server.po.Function;

import java.util.Map;

/**
 * The services of the plug-in, one of each.
 */
public class ServiceFactory {

	/**
	 * Built during class initialization, so getInstance needs no lock and returns the same factory
	 * on each call.
	 */
	private static final ServiceFactory INSTANCE = new ServiceFactory();

	/**
	 * Each service is made once, when INSTANCE is constructed, and these final fields are never
	 * replaced.
	 */
	private final CftStaffInfoService cftStaffInfoService = new CftStaffInfoService();
	private final CftStaffRoleService cftStaffRoleService = new CftStaffRoleService();
	private final CftDepartmentService departmentService = new CftDepartmentService();
	private final CftOperatorService cftOperatorService = new CftOperatorService();
	private final CftCommissionPlanService commissionPlanService = new CftCommissionPlanService();
	private final CftCommissionPlanRuleService commissionPlanRuleService = new CftCommissionPlanRuleService();
	private final CftProductService cftProductService = new CftProductService();
	private final CftStaffCommissionService staffCommissionService = new CftStaffCommissionService();
	private final CftStaffWageInfoService staffWageInfoService = new CftStaffWageInfoService();
	private final DataCleaner dataCleaner = new DataCleaner();
	private final CftFunctionService cftFunctionService = new CftFunctionService();
	private final CftRoleService cftRoleService = new CftRoleService();

	/**
	 * Private, so INSTANCE stays the only factory.
	 */
	private ServiceFactory() {
	}

	public static ServiceFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * The functions in use that the operator's roles are granted, keyed by function index.
	 */
	public static Map<Integer, Function> findFunctionsMapByOperId(String operatorId) {
		// Same as getInstance().getCftFunctionService().findFunctionsMapByOperId(operatorId),
		// offered as a static call.
		return INSTANCE.cftFunctionService.findFunctionsMapByOperId(operatorId);
	}

	public CftStaffInfoService getCftStaffInfoService() {
		return cftStaffInfoService;
	}

	public CftStaffRoleService getCftStaffRoleService() {
		return cftStaffRoleService;
	}

	public CftDepartmentService getDepartmentService() {
		return departmentService;
	}

	public CftOperatorService getCftOperatorService() {
		return cftOperatorService;
	}

	public CftCommissionPlanService getCommissionPlanService() {
		return commissionPlanService;
	}

	public CftCommissionPlanRuleService getCommissionPlanRuleService() {
		return commissionPlanRuleService;
	}

	public CftProductService getCftProductService() {
		return cftProductService;
	}

	public CftStaffCommissionService getStaffCommissionService() {
		return staffCommissionService;
	}

	public CftStaffWageInfoService getStaffWageInfoService() {
		return staffWageInfoService;
	}

	/**
	 * The shared DataCleaner, whose cleanFKS drops every foreign key that references a given
	 * table.
	 */
	public DataCleaner getDataCleaner() {
		return dataCleaner;
	}

	public CftFunctionService getCftFunctionService() {
		return cftFunctionService;
	}

	public CftRoleService getCftRoleService() {
		return cftRoleService;
	}
}
