/*
 * Holds one row of an approval flow: a picture, the department and HR approver names, each
 * approver's time as text, and an int status. All fields are mutable and nothing here checks or
 * converts them.
 */
package com.ixlerix.attenceapp.bean;

/**
 * 我发起的申请详情中审批流程的一行：头像、部门审批人、HR审批人、各自的审批时间和申请的状态
 */
public class ApplyDetailBean {
	private String picture;
	private String deptName;
	private String hrName;
	private String deptTime;
	private String hrTime;
	private int status;

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getHrName() {
		return hrName;
	}

	public void setHrName(String hrName) {
		this.hrName = hrName;
	}

	public String getDeptTime() {
		return deptTime;
	}

	public void setDeptTime(String deptTime) {
		this.deptTime = deptTime;
	}

	public String getHrTime() {
		return hrTime;
	}

	public void setHrTime(String hrTime) {
		this.hrTime = hrTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
