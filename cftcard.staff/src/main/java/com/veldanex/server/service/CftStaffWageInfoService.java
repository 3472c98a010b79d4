package com.veldanex.server.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 员工工资：基本工资与日期区间内的提成
 */
public class CftStaffWageInfoService extends CftBaseService {

	/**
	 * One row per staff member whose name contains the key name: {NO, NAME, BASE_WAGE, number of
	 * commissions between startDate and endDate (yyyy-MM-dd, both days included), their sum or
	 * null}.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List findPagerList(Object obj) {
		Map<String, String> query = (Map<String, String>) obj;
		StringBuilder sql = new StringBuilder("SELECT s.NO, s.NAME, s.BASE_WAGE, COUNT(c.ID), SUM(c.COMMISSION)"
				+ " FROM CFT_STAFF_INFO s LEFT JOIN CFT_STAFF_COMMISSION c ON c.STAFF_ID = s.ID");
		List<Object> params = new ArrayList<Object>();
		if (query != null && StringUtils.isNotEmpty(query.get("startDate"))) {
			sql.append(" AND c.TRANS_TIME >= ?");
			params.add(day(query.get("startDate"), 0));
		}
		if (query != null && StringUtils.isNotEmpty(query.get("endDate"))) {
			sql.append(" AND c.TRANS_TIME < ?");
			params.add(day(query.get("endDate"), 1));
		}
		if (query != null && StringUtils.isNotEmpty(query.get("name"))) {
			sql.append(" WHERE s.NAME LIKE ?");
			params.add("%" + query.get("name") + "%");
		}
		sql.append(" GROUP BY s.ID, s.NO, s.NAME, s.BASE_WAGE ORDER BY s.NO, s.NAME");
		return rows(sql.toString(), params.toArray());
	}
}
