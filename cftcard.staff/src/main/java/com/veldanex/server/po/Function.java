/*
 * Bean for CFT_FUNCTION rows; index is stored in FUNCTION_INDEX, and a NULL there loads as 0
 * because the field is a primitive int.
 */
package com.veldanex.server.po;

/**
 * 模块的一个功能（菜单项），index 为功能序号
 */
public class Function {

	private String id;
	private String name;
	private int index;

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

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
