/*
 * One department node, recursive through its sub-department list. Both lists start empty, and
 * since MailListUserBean is also Serializable, a whole subtree with its members can be serialized
 * as one object.
 */
package com.ixlerix.attenceapp.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录部门：下级部门和部门人员（列表不为null）
 */
public class MailListDeptBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String deptName;
	private List<MailListDeptBean> depts = new ArrayList<MailListDeptBean>();
	private List<MailListUserBean> users = new ArrayList<MailListUserBean>();

	public String getDeptName() {
		return deptName;
	}

	public List<MailListDeptBean> getDepts() {
		return depts;
	}

	public List<MailListUserBean> getUsers() {
		return users;
	}
}
