/*
 * Root of the address-book tree; both lists start empty and non-null, and the getters return the
 * live lists, not copies.
 */
package com.ixlerix.attenceapp.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录根节点（公司）：一级部门和直属人员，由Gson解析 user/GetAddressBooks
 */
public class MailListBean {

	private List<MailListDeptBean> depts = new ArrayList<MailListDeptBean>();
	private List<MailListUserBean> users = new ArrayList<MailListUserBean>();

	public List<MailListDeptBean> getDepts() {
		return depts;
	}

	public List<MailListUserBean> getUsers() {
		return users;
	}
}
