/*
 * Parses one role entry from a JSON object into a user id and a type, both kept as trimmed
 * strings.
 */
package com.ixlerix.attenceapp.bean;

import com.ixlerix.attenceapp.base.BaseBean;
import com.ixlerix.attenceapp.util.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 审批角色：Role/GetSysRole 返回数组的一项
 */
public class ApplyRoleBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	private String userId;
	private String type;

	public String getUserId() {
		return userId;
	}

	public String getType() {
		return type;
	}

	@Override
	public void JsonToField(JSONObject obj) throws JSONException {
		// trim() is called straight on the result, so a null from JSONUtil.getString would throw
		// NullPointerException here.
		this.userId = JSONUtil.getString(obj, "userId").trim();
		this.type = JSONUtil.getString(obj, "type").trim();
	}
}
