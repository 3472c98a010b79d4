package com.veldanex.server.service;

import com.veldanex.server.po.StaffInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 员工资料
 */
public class CftStaffInfoService extends CftBaseService {

	/**
	 * The staff list of the views: a Map as in getStaffInfoList.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List findPagerList(Object obj) {
		return getStaffInfoList((Map<String, String>) obj);
	}

	/**
	 * Staff filtered by the keys name (part of the name), wageStart and wageEnd (base wage bounds,
	 * both included) and departmentId; null or a missing key = no filter.
	 */
	public List<StaffInfo> getStaffInfoList(Map<String, String> query) {
		StringBuilder where = new StringBuilder("WHERE 1 = 1");
		List<Object> params = new ArrayList<Object>();
		if (query != null) {
			if (StringUtils.isNotEmpty(query.get("name"))) {
				where.append(" AND t.NAME LIKE ?");
				params.add("%" + query.get("name") + "%");
			}
			if (StringUtils.isNotEmpty(query.get("wageStart"))) {
				where.append(" AND t.BASE_WAGE >= ?");
				params.add(new BigDecimal(query.get("wageStart").trim()));
			}
			if (StringUtils.isNotEmpty(query.get("wageEnd"))) {
				where.append(" AND t.BASE_WAGE <= ?");
				params.add(new BigDecimal(query.get("wageEnd").trim()));
			}
			if (StringUtils.isNotEmpty(query.get("departmentId"))) {
				where.append(" AND t.DEPARTMENT_ID = ?");
				params.add(query.get("departmentId"));
			}
		}
		return list(StaffInfo.class, where + " ORDER BY t.NO, t.NAME", params.toArray());
	}

	/**
	 * Staff whose name is exactly that name.
	 */
	public List<StaffInfo> getStaffByName(String name) {
		return list(StaffInfo.class, "WHERE t.NAME = ?", name);
	}

	public void saveStaffInfo(StaffInfo staffInfo) {
		save(staffInfo);
	}
}
