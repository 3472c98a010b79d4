/*
 * Bean for CFT_DEPARTMENT rows; the department combo lists them by id and name, and createTime is
 * read back from a SQL Timestamp as a plain Date.
 */
package com.veldanex.server.po;

import java.util.Date;

/**
 * 公司部门
 */
public class Department {

	private String id;
	private String name;
	private Date createTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
