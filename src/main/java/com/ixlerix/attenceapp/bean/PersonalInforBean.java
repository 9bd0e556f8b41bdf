/*
 * Read-only name and mobile; with no setters, both are filled only from outside through
 * reflection.
 */
package com.ixlerix.attenceapp.bean;

/**
 * 人员信息（user/GetIDUser），由Gson解析
 */
public class PersonalInforBean {

	private String name;
	private String mobile;

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}
}
