/*
 * Row model for a pick list: a display name plus a mutable selected flag that starts false.
 */
package com.ixlerix.attenceapp.bean;

/**
 * 选人列表的一项（部门或人员）：名称和是否选中
 */
public class MailItemBeans {
	private String name;
	private boolean select;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
