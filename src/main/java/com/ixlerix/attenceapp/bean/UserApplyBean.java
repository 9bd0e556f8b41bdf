/*
 * Carries one application record that holds field groups for leave, overtime, attendance-exception
 * and joining requests, along with department and HR approval data. JsonToField builds the record
 * from a JSON object and reads every one of the 42 fields on each call. Of these, only status and
 * type become ints; the rest stay as trimmed strings. Nothing in this class ties the type value to
 * which group holds data, so one bean holds all groups at once and the payload decides which of
 * them are filled.
 */
package com.ixlerix.attenceapp.bean;

import com.ixlerix.attenceapp.base.BaseBean;
import com.ixlerix.attenceapp.util.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserApplyBean extends BaseBean {
	/**
	 * Java serialization matches this number when reading an instance back; changing it makes
	 * previously serialized instances fail to load.
	 */
	private static final long serialVersionUID = 1L;

	/** 共通字段 **/
	private String userId;
	private String id;
	private String applyId;
	private String deptApprover;
	private String deptApproverName;
	private String deptAprvTime;
	private String hrApprover;
	private String hrApproverName;
	/** 共通字段 **/

	private String LeaveAtndDate;
	private String LeaveStartTime;
	private String LeaveEndTime;

	/**
	 * Fields beginning with an upper-case letter (the Leave and OT groups) are read from JSON keys
	 * with the same spelling, such as "LeaveType" and "OTHours", while their accessors use the
	 * usual getLeaveType form. Renaming a field does not change the key, which is written out in
	 * JsonToField.
	 */
	private String OTType;
	private String OTUserType;
	private String OTAtndDate;
	private String OTStartTime;
	private String OTEndTime;
	/**
	 * Kept as text with no numeric parsing, so an hours value that is not a number loads without
	 * error, unlike status and type.
	 */
	private String OTHours;

	private String hrAprvTime;

	private String abnorType;
	private String abnorDate;
	private String abnorOnTime;
	private String abnorOffTime;
	private String abnorAddress;

	private String createTime;
	private String updateTime;

	/**
	 * status and type are the only int fields. They hold 0 until JsonToField runs, and JsonToField
	 * parses both from strings with Integer.valueOf.
	 */
	private int status;
	private int type;

	private String LeaveType;
	private String LeaveHours;
	private String LeaveReason;

	private String OTReason;
	private String abnorReason;
	private String reason;

	/**
	 * Filled from their own join keys; nothing here copies them into userId or companyId.
	 */
	private String joinUserId;
	private String joinCompanyId;
	private String joinDepId;
	private String joinPosition;

	private String abnorAtndTime;
	private String abnorAtndType;
	private String picInfo;
	private String remarks;
	private String companyId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getApplyId() {
		return applyId;
	}

	public void setApplyId(String applyId) {
		this.applyId = applyId;
	}

	public String getDeptApprover() {
		return deptApprover;
	}

	public void setDeptApprover(String deptApprover) {
		this.deptApprover = deptApprover;
	}

	public String getDeptApproverName() {
		return deptApproverName;
	}

	public void setDeptApproverName(String deptApproverName) {
		this.deptApproverName = deptApproverName;
	}

	public String getDeptAprvTime() {
		return deptAprvTime;
	}

	public void setDeptAprvTime(String deptAprvTime) {
		this.deptAprvTime = deptAprvTime;
	}

	public String getHrApprover() {
		return hrApprover;
	}

	public void setHrApprover(String hrApprover) {
		this.hrApprover = hrApprover;
	}

	public String getHrApproverName() {
		return hrApproverName;
	}

	public void setHrApproverName(String hrApproverName) {
		this.hrApproverName = hrApproverName;
	}

	public String getLeaveAtndDate() {
		return LeaveAtndDate;
	}

	/**
	 * Setters for the upper-case fields assign without this. This works because the parameter name
	 * starts in lower case and so does not shadow the field.
	 */
	public void setLeaveAtndDate(String leaveAtndDate) {
		LeaveAtndDate = leaveAtndDate;
	}

	public String getLeaveStartTime() {
		return LeaveStartTime;
	}

	public void setLeaveStartTime(String leaveStartTime) {
		LeaveStartTime = leaveStartTime;
	}

	public String getLeaveEndTime() {
		return LeaveEndTime;
	}

	public void setLeaveEndTime(String leaveEndTime) {
		LeaveEndTime = leaveEndTime;
	}

	public String getOTType() {
		return OTType;
	}

	public void setOTType(String oTType) {
		OTType = oTType;
	}

	public String getOTUserType() {
		return OTUserType;
	}

	public void setOTUserType(String oTUserType) {
		OTUserType = oTUserType;
	}

	public String getOTAtndDate() {
		return OTAtndDate;
	}

	public void setOTAtndDate(String oTAtndDate) {
		OTAtndDate = oTAtndDate;
	}

	public String getOTStartTime() {
		return OTStartTime;
	}

	public void setOTStartTime(String oTStartTime) {
		OTStartTime = oTStartTime;
	}

	public String getOTEndTime() {
		return OTEndTime;
	}

	public void setOTEndTime(String oTEndTime) {
		OTEndTime = oTEndTime;
	}

	public String getOTHours() {
		return OTHours;
	}

	public void setOTHours(String oTHours) {
		OTHours = oTHours;
	}

	public String getHrAprvTime() {
		return hrAprvTime;
	}

	public void setHrAprvTime(String hrAprvTime) {
		this.hrAprvTime = hrAprvTime;
	}

	public String getAbnorType() {
		return abnorType;
	}

	public void setAbnorType(String abnorType) {
		this.abnorType = abnorType;
	}

	public String getAbnorDate() {
		return abnorDate;
	}

	public void setAbnorDate(String abnorDate) {
		this.abnorDate = abnorDate;
	}

	public String getAbnorOnTime() {
		return abnorOnTime;
	}

	public void setAbnorOnTime(String abnorOnTime) {
		this.abnorOnTime = abnorOnTime;
	}

	public String getAbnorOffTime() {
		return abnorOffTime;
	}

	public void setAbnorOffTime(String abnorOffTime) {
		this.abnorOffTime = abnorOffTime;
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

	public int getStatus() {
		return status;
	}

	/**
	 * Takes an int directly, so code that sets status by hand bypasses the string parsing done in
	 * JsonToField.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getLeaveType() {
		return LeaveType;
	}

	public void setLeaveType(String leaveType) {
		LeaveType = leaveType;
	}

	public String getLeaveHours() {
		return LeaveHours;
	}

	public void setLeaveHours(String leaveHours) {
		LeaveHours = leaveHours;
	}

	public String getLeaveReason() {
		return LeaveReason;
	}

	public void setLeaveReason(String leaveReason) {
		LeaveReason = leaveReason;
	}

	public String getOTReason() {
		return OTReason;
	}

	public void setOTReason(String oTReason) {
		OTReason = oTReason;
	}

	public String getAbnorReason() {
		return abnorReason;
	}

	public void setAbnorReason(String abnorReason) {
		this.abnorReason = abnorReason;
	}

	public String getJoinUserId() {
		return joinUserId;
	}

	public void setJoinUserId(String joinUserId) {
		this.joinUserId = joinUserId;
	}

	public String getJoinCompanyId() {
		return joinCompanyId;
	}

	public void setJoinCompanyId(String joinCompanyId) {
		this.joinCompanyId = joinCompanyId;
	}

	public String getJoinDepId() {
		return joinDepId;
	}

	public void setJoinDepId(String joinDepId) {
		this.joinDepId = joinDepId;
	}

	public String getJoinPosition() {
		return joinPosition;
	}

	public void setJoinPosition(String joinPosition) {
		this.joinPosition = joinPosition;
	}

	public String getAbnorAtndTime() {
		return abnorAtndTime;
	}

	public void setAbnorAtndTime(String abnorAtndTime) {
		this.abnorAtndTime = abnorAtndTime;
	}

	public String getAbnorAtndType() {
		return abnorAtndType;
	}

	public void setAbnorAtndType(String abnorAtndType) {
		this.abnorAtndType = abnorAtndType;
	}

	public String getPicInfo() {
		return picInfo;
	}

	public void setPicInfo(String picInfo) {
		this.picInfo = picInfo;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getAbnorAddress() {
		return abnorAddress;
	}

	public void setAbnorAddress(String abnorAddress) {
		this.abnorAddress = abnorAddress;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	/**
	 * Overwrites all 42 fields from the JSON object and trims every string before storing or
	 * parsing it. The keys are exactly the spellings below, including the upper-case Leave and OT
	 * keys.
	 */
	@Override
	public void JsonToField(JSONObject obj) throws JSONException {
		// Trims and then parses, so " 2 " gives 2 through Integer.valueOf and auto-unboxing. A
		// non-numeric or empty value throws NumberFormatException, which is unchecked and not a
		// JSONException, so callers that catch only JSONException will not handle it.
		this.status = Integer.valueOf(JSONUtil.getString(obj, "status").trim());
		this.userId = JSONUtil.getString(obj, "userId").trim();
		this.id = JSONUtil.getString(obj, "id").trim();
		// Assignments run in order, so if type fails to parse, status, userId and id have already
		// been overwritten while every later field keeps its old value.
		this.type = Integer.valueOf(JSONUtil.getString(obj, "type").trim());
		this.applyId = JSONUtil.getString(obj, "applyId").trim();
		this.deptApprover = JSONUtil.getString(obj, "deptApprover").trim();
		this.deptApproverName = JSONUtil.getString(obj, "deptApproverName").trim();
		this.deptAprvTime = JSONUtil.getString(obj, "deptAprvTime").trim();
		this.hrApprover = JSONUtil.getString(obj, "hrApprover").trim();
		this.hrApproverName = JSONUtil.getString(obj, "hrApproverName").trim();
		this.LeaveType = JSONUtil.getString(obj, "LeaveType").trim();
		this.LeaveAtndDate = JSONUtil.getString(obj, "LeaveAtndDate").trim();
		this.LeaveStartTime = JSONUtil.getString(obj, "LeaveStartTime").trim();
		this.LeaveEndTime = JSONUtil.getString(obj, "LeaveEndTime").trim();
		this.LeaveHours = JSONUtil.getString(obj, "LeaveHours").trim();
		this.LeaveReason = JSONUtil.getString(obj, "LeaveReason").trim();
		this.OTReason = JSONUtil.getString(obj, "OTReason").trim();
		this.abnorReason = JSONUtil.getString(obj, "abnorReason").trim();
		this.joinUserId = JSONUtil.getString(obj, "joinUserId").trim();
		this.joinCompanyId = JSONUtil.getString(obj, "joinCompanyId").trim();
		this.joinDepId = JSONUtil.getString(obj, "joinDepId").trim();
		this.joinPosition = JSONUtil.getString(obj, "joinPosition").trim();
		this.OTType = JSONUtil.getString(obj, "OTType").trim();
		this.OTUserType = JSONUtil.getString(obj, "OTUserType").trim();
		this.OTAtndDate = JSONUtil.getString(obj, "OTAtndDate").trim();
		this.OTStartTime = JSONUtil.getString(obj, "OTStartTime").trim();
		this.OTEndTime = JSONUtil.getString(obj, "OTEndTime").trim();
		this.OTHours = JSONUtil.getString(obj, "OTHours").trim();
		this.hrAprvTime = JSONUtil.getString(obj, "hrAprvTime").trim();
		this.abnorType = JSONUtil.getString(obj, "abnorType").trim();
		this.abnorDate = JSONUtil.getString(obj, "abnorDate").trim();
		this.abnorOnTime = JSONUtil.getString(obj, "abnorOnTime").trim();
		this.abnorOffTime = JSONUtil.getString(obj, "abnorOffTime").trim();
		this.abnorAddress = JSONUtil.getString(obj, "abnorAddress").trim();
		// Both timestamps stay as text, and sorting them as strings matches time order only if
		// they share one fixed-width format.
		this.createTime = JSONUtil.getString(obj, "createTime").trim();
		this.updateTime = JSONUtil.getString(obj, "updateTime").trim();
		this.abnorAtndTime = JSONUtil.getString(obj, "abnorAtndTime").trim();
		this.abnorAtndType = JSONUtil.getString(obj, "abnorAtndType").trim();
		this.picInfo = JSONUtil.getString(obj, "picInfo").trim();
		this.remarks = JSONUtil.getString(obj, "remarks").trim();
		this.companyId = JSONUtil.getString(obj, "companyId").trim();
		// reason is read from its own key, separate from LeaveReason, OTReason and abnorReason;
		// each key fills only its own field, so a payload may set any mix of them.
		this.reason = JSONUtil.getString(obj, "reason").trim();
	}
}
