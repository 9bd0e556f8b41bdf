/*
 * Holds one approval row: picture, name, time as text and an int status, all set through plain
 * setters with no checks.
 */
package com.ixlerix.attenceapp.bean;

/**
 * 我审批的申请详情中审批流程的一行：头像、姓名、时间和状态
 */
public class ApplyedDetailBean {
	private String picture;
	private String applyName;
	private String applyTime;
	private int applyStutas;

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getApplyName() {
		return applyName;
	}

	public void setApplyName(String applyName) {
		this.applyName = applyName;
	}

	public String getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}

	public int getApplyStutas() {
		return applyStutas;
	}

	public void setApplyStutas(int applyStutas) {
		this.applyStutas = applyStutas;
	}
}
