/*
 * Lists staff commission records, filtered by staff, first day and last day taken from a string
 * map, in transaction-time order.
 */
package com.veldanex.server.service;

import com.veldanex.server.po.StaffCommission;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 员工提成记录
 */
public class CftStaffCommissionService extends CftBaseService {

	/**
	 * Commissions filtered by the Map keys staffId, startDate and endDate (yyyy-MM-dd, both days
	 * included); null or a missing key = no filter.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List findPagerList(Object obj) {
		Map<String, String> query = (Map<String, String>) obj;
		// WHERE 1 = 1 lets each optional filter start with AND, and params grow in the same order
		// as the ? marks.
		StringBuilder where = new StringBuilder("WHERE 1 = 1");
		List<Object> params = new ArrayList<Object>();
		if (query != null) {
			if (StringUtils.isNotEmpty(query.get("staffId"))) {
				where.append(" AND t.STAFF_ID = ?");
				params.add(query.get("staffId"));
			}
			if (StringUtils.isNotEmpty(query.get("startDate"))) {
				where.append(" AND t.TRANS_TIME >= ?");
				params.add(day(query.get("startDate"), 0));
			}
			if (StringUtils.isNotEmpty(query.get("endDate"))) {
				where.append(" AND t.TRANS_TIME < ?");
				// The end day is taken with offset 1 and compared with <, which keeps the whole
				// end day in range.
				params.add(day(query.get("endDate"), 1));
			}
		}
		return list(StaffCommission.class, where + " ORDER BY t.TRANS_TIME", params.toArray());
	}
}
