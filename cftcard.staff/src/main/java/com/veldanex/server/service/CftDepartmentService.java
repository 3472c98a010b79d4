/*
 * Lists, finds and saves departments; the views' pager call is routed to the name search.
 */
package com.veldanex.server.service;

import com.veldanex.server.po.Department;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 公司部门
 */
public class CftDepartmentService extends CftBaseService {

	@SuppressWarnings("unchecked")
	@Override
	public List findPagerList(Object obj) {
		// obj must be a string Map or null; null lists every department.
		return getAllDepartment((Map<String, String>) obj);
	}

	/**
	 * Departments whose name contains the key name; null or no name = all departments.
	 */
	public List<Department> getAllDepartment(Map<String, String> query) {
		// An empty name counts as no filter; otherwise the name is wrapped in % so it matches
		// anywhere in the department name.
		if (query != null && StringUtils.isNotEmpty(query.get("name"))) {
			return list(Department.class, "WHERE t.NAME LIKE ? ORDER BY t.CREATE_TIME",
					"%" + query.get("name") + "%");
		}
		return list(Department.class, "ORDER BY t.CREATE_TIME");
	}

	public Department getDepartmentById(String id) {
		return (Department) find(Department.class, id);
	}

	public void saveDepartment(Department department) {
		save(department);
	}
}
