package com.veldanex.server.service;

import com.veldanex.server.po.CommissionPlan;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 员工提成方案
 */
public class CftCommissionPlanService extends CftBaseService {

	/**
	 * Plans whose name contains the planName of the example plan and whose rule type equals its
	 * ruleType (empty fields or null = no filter).
	 */
	@Override
	public List findPagerList(Object obj) {
		CommissionPlan example = (CommissionPlan) obj;
		StringBuilder where = new StringBuilder("WHERE 1 = 1");
		List<Object> params = new ArrayList<Object>();
		if (example != null && StringUtils.isNotEmpty(example.getPlanName())) {
			where.append(" AND t.PLAN_NAME LIKE ?");
			params.add("%" + example.getPlanName() + "%");
		}
		if (example != null && StringUtils.isNotEmpty(example.getRuleType())) {
			where.append(" AND t.RULE_TYPE = ?");
			params.add(example.getRuleType());
		}
		return list(CommissionPlan.class, where + " ORDER BY t.CREATE_DATE, t.PLAN_NAME", params.toArray());
	}

	/**
	 * Plans whose name is exactly that name.
	 */
	public List<CommissionPlan> getPlanListByName(String planName) {
		return list(CommissionPlan.class, "WHERE t.PLAN_NAME = ?", planName);
	}

	public void saveCommissionPlan(CommissionPlan plan) {
		save(plan);
	}
}
