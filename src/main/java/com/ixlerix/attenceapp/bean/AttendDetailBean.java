/*
 * Models one punch detail with its shift, project, location, photo and timestamp values, filled
 * from a JSON object through JsonToField. Callers normally parse once and then read through the
 * getters; the setters let code overwrite single values afterwards. The getters and setters are
 * not in the order the fields are declared, so look members up by name when adding or changing
 * one.
 */
package com.ixlerix.attenceapp.bean;

import com.ixlerix.attenceapp.base.BaseBean;
import com.ixlerix.attenceapp.util.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail record for one attendance entry. All 27 values, including times, coordinates and flags
 * such as crossDay, are kept as strings, with no parsing or range checks.
 */
public class AttendDetailBean extends BaseBean {

	/**
	 * Java serialization checks this number when reading an instance back, and a changed number
	 * makes earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String userId;
	private String shiftDate;
	private String shiftViewId;
	private String project;
	private String projectAddress;
	/**
	 * Both values stay as the raw payload text, so any separator or coordinate format passes
	 * through unchanged and must be parsed by whoever reads it.
	 */
	private String wifiMac;
	private String gpsCoord;
	private String tdc;
	private String shiftName;
	private String shiftRuleName;
	private String shiftAbb;
	private String onTime;
	private String offTime;
	private String crossDay;
	private String startTime;
	private String endTime;
	private String atndTime;
	private String atndMode;
	private String atndType;
	/**
	 * Stored as a string here, unlike the int status in UserApplyBean, so comparisons must use
	 * equals rather than ==.
	 */
	private String status;
	private String detailType;
	private String atndAddress;
	private String atndRemarks;
	/**
	 * Raw text from the payload; nothing in this class loads, opens or checks the file it names.
	 */
	private String picFile;
	/**
	 * Timestamps are kept as text, so string comparison orders them correctly only when every
	 * value shares one fixed-width format.
	 */
	private String createTime;
	private String updateTime;

	public String getId() {
		return id;
	}

	/**
	 * Each setter stores its argument exactly as given, without the trimming that JsonToField
	 * applies.
	 */
	public void setId(String id) {
		this.id = id;
	}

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

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getProjectAddress() {
		return projectAddress;
	}

	public void setProjectAddress(String projectAddress) {
		this.projectAddress = projectAddress;
	}

	public String getWifiMac() {
		return wifiMac;
	}

	public void setWifiMac(String wifiMac) {
		this.wifiMac = wifiMac;
	}

	public String getGpsCoord() {
		return gpsCoord;
	}

	public void setGpsCoord(String gpsCoord) {
		this.gpsCoord = gpsCoord;
	}

	public String getTdc() {
		return tdc;
	}

	public void setTdc(String tdc) {
		this.tdc = tdc;
	}

	public String getShiftName() {
		return shiftName;
	}

	public void setShiftName(String shiftName) {
		this.shiftName = shiftName;
	}

	public String getShiftAbb() {
		return shiftAbb;
	}

	public void setShiftAbb(String shiftAbb) {
		this.shiftAbb = shiftAbb;
	}

	public String getOnTime() {
		return onTime;
	}

	public void setOnTime(String onTime) {
		this.onTime = onTime;
	}

	public String getOffTime() {
		return offTime;
	}

	public void setOffTime(String offTime) {
		this.offTime = offTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getAtndTime() {
		return atndTime;
	}

	public void setAtndTime(String atndTime) {
		this.atndTime = atndTime;
	}

	public String getAtndMode() {
		return atndMode;
	}

	public void setAtndMode(String atndMode) {
		this.atndMode = atndMode;
	}

	public String getAtndAddress() {
		return atndAddress;
	}

	public void setAtndAddress(String atndAddress) {
		this.atndAddress = atndAddress;
	}

	public String getAtndRemarks() {
		return atndRemarks;
	}

	public void setAtndRemarks(String atndRemarks) {
		this.atndRemarks = atndRemarks;
	}

	public String getPicFile() {
		return picFile;
	}

	public void setPicFile(String picFile) {
		this.picFile = picFile;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getCrossDay() {
		return crossDay;
	}

	public void setCrossDay(String crossDay) {
		this.crossDay = crossDay;
	}

	public String getAtndType() {
		return atndType;
	}

	public void setAtndType(String atndType) {
		this.atndType = atndType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDetailType() {
		return detailType;
	}

	public void setDetailType(String detailType) {
		this.detailType = detailType;
	}

	public String getShiftRuleName() {
		return shiftRuleName;
	}

	public void setShiftRuleName(String shiftRuleName) {
		this.shiftRuleName = shiftRuleName;
	}

	/**
	 * Reads all 27 keys through JSONUtil.getString and assigns them in a fixed order. The first 24
	 * values are trimmed, so " 09:00 " becomes "09:00".
	 */
	@Override
	public void JsonToField(JSONObject obj) throws JSONException {
		// Every assignment overwrites the previous value, so calling this again on a reused bean
		// replaces every field rather than merging old and new data.
		this.id = JSONUtil.getString(obj, "id").trim();
		this.userId = JSONUtil.getString(obj, "userId").trim();
		this.shiftDate = JSONUtil.getString(obj, "shiftDate").trim();
		this.shiftViewId = JSONUtil.getString(obj, "shiftViewId").trim();
		this.project = JSONUtil.getString(obj, "project").trim();
		this.projectAddress = JSONUtil.getString(obj, "projectAddress").trim();
		this.wifiMac = JSONUtil.getString(obj, "wifiMac").trim();
		this.gpsCoord = JSONUtil.getString(obj, "gpsCoord").trim();
		this.tdc = JSONUtil.getString(obj, "tdc").trim();
		this.shiftName = JSONUtil.getString(obj, "shiftName").trim();
		this.shiftAbb = JSONUtil.getString(obj, "shiftAbb").trim();
		this.onTime = JSONUtil.getString(obj, "onTime").trim();
		this.offTime = JSONUtil.getString(obj, "offTime").trim();
		this.crossDay = JSONUtil.getString(obj, "crossDay").trim();
		this.startTime = JSONUtil.getString(obj, "startTime").trim();
		this.endTime = JSONUtil.getString(obj, "endTime").trim();
		this.atndTime = JSONUtil.getString(obj, "atndTime").trim();
		this.atndMode = JSONUtil.getString(obj, "atndMode").trim();
		this.atndType = JSONUtil.getString(obj, "atndType").trim();
		this.status = JSONUtil.getString(obj, "status").trim();
		this.atndAddress = JSONUtil.getString(obj, "atndAddress").trim();
		this.atndRemarks = JSONUtil.getString(obj, "atndRemarks").trim();
		this.picFile = JSONUtil.getString(obj, "picFile").trim();
		this.createTime = JSONUtil.getString(obj, "createTime").trim();
		// updateTime, detailType and shiftRuleName are stored without trim(), so any surrounding
		// whitespace in the payload is kept in these three fields.
		this.updateTime = JSONUtil.getString(obj, "updateTime");
		this.detailType = JSONUtil.getString(obj, "detailType");
		this.shiftRuleName = JSONUtil.getString(obj, "shiftRuleName");
	}
}
