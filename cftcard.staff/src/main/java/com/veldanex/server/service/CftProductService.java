package com.veldanex.server.service;

import com.veldanex.server.po.Commondity;

import java.util.List;

/**
 * 产品/服务（由其它模块维护）
 */
public class CftProductService extends CftBaseService {

	/**
	 * The products that use the commission plan.
	 */
	public List<Commondity> getProductByCommissionId(String planId) {
		return list(Commondity.class, "WHERE t.PLAN_ID = ?", planId);
	}
}
