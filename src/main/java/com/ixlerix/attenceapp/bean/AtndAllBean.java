/*
 * Holds one attendance summary row of eight string values. JsonToField fills the row from a JSON
 * object, and plain getters and setters read or change it. JsonToField overwrites every field in
 * one pass, while each setter changes one field and keeps the value exactly as passed.
 */
package com.ixlerix.attenceapp.bean;

import com.ixlerix.attenceapp.base.BaseBean;
import com.ixlerix.attenceapp.util.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AtndAllBean extends BaseBean {
	/**
	 * Java serialization compares this number when an instance is read back, so changing it makes
	 * instances serialized earlier fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private String userId;
	private String shiftDate;
	private String shiftViewId;
	private String detailType;
	private String onAtndTime;
	private String onStatus;
	private String offAtndTime;
	private String offStatus;
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getShiftDate() {
		return shiftDate;
	}
	public void setShiftDate(String shiftDate) {
		this.shiftDate = shiftDate;
	}
	public String getShiftViewId() {
		return shiftViewId;
	}
	public void setShiftViewId(String shiftViewId) {
		this.shiftViewId = shiftViewId;
	}
	public String getDetailType() {
		return detailType;
	}
	public void setDetailType(String detailType) {
		this.detailType = detailType;
	}
	public String getOnAtndTime() {
		return onAtndTime;
	}
	public void setOnAtndTime(String onAtndTime) {
		this.onAtndTime = onAtndTime;
	}
	public String getOnStatus() {
		return onStatus;
	}
	public void setOnStatus(String onStatus) {
		this.onStatus = onStatus;
	}

	public String getOffAtndTime() {
		return offAtndTime;
	}
	public void setOffAtndTime(String offAtndTime) {
		this.offAtndTime = offAtndTime;
	}
	public String getOffStatus() {
		return offStatus;
	}
	public void setOffStatus(String offStatus) {
		this.offStatus = offStatus;
	}
	/**
	 * Reads each of the eight keys with JSONUtil.getString and trims the result, so a payload
	 * value such as " 08:30 " is stored as "08:30". The key strings here are the payload names
	 * this bean depends on.
	 */
	@Override
	public void JsonToField(JSONObject obj) throws JSONException {
		this.userId = JSONUtil.getString(obj, "userId").trim();
		this.shiftDate = JSONUtil.getString(obj, "shiftDate").trim();
		this.shiftViewId = JSONUtil.getString(obj, "shiftViewId").trim();
		this.detailType = JSONUtil.getString(obj, "detailType").trim();
		this.onAtndTime = JSONUtil.getString(obj, "onAtndTime").trim();
		this.onStatus =  JSONUtil.getString(obj, "onStatus").trim();
		this.offAtndTime = JSONUtil.getString(obj, "offAtndTime").trim();
		this.offStatus =  JSONUtil.getString(obj, "offStatus").trim();
	}

}
