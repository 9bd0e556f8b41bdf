/*
 * Holds a member's name and mobile number; it has setters but no getters.
 */
package com.ixlerix.attenceapp.bean;

/**
 * 部门人员简要信息：姓名、手机号
 */
public class DetailInforBean {

	private String userName;
	private String mobile;

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
