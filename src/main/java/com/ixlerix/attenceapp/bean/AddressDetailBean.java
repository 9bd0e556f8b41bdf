/*
 * Holds one label and value pair; both are plain mutable strings with no checks.
 */
package com.ixlerix.attenceapp.bean;

/**
 * 通讯录详情的一行：字段名和值
 */
public class AddressDetailBean {
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
