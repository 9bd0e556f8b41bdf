/*
 * Parses a company record from JSON into five strings exposed by getters.
 */
package com.ixlerix.attenceapp.bean;

import com.ixlerix.attenceapp.base.BaseBean;
import com.ixlerix.attenceapp.util.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公司信息（User/GetComany、User/JoinComp）
 */
public class MineInforBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String id; // 公司id
	private String companyName; // 公司名称
	private String shortName; // 简称
	private String industryId; // 行业
	private String address; // 地址

	public String getId() {
		return id;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getShortName() {
		return shortName;
	}

	public String getIndustryId() {
		return industryId;
	}

	public String getAddress() {
		return address;
	}

	@Override
	public void JsonToField(JSONObject obj) throws JSONException {
		// Unlike the other parsers here, these values are not trimmed, so surrounding whitespace
		// is kept and a null from getString is stored instead of throwing.
		this.companyName = JSONUtil.getString(obj, "companyName");
		this.id = JSONUtil.getString(obj, "id");
		this.shortName = JSONUtil.getString(obj, "shortName");
		this.industryId = JSONUtil.getString(obj, "industryId");
		this.address = JSONUtil.getString(obj, "address");
	}
}
