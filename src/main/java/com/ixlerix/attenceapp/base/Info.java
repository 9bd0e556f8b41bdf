/*
 * Serializable map point holding latitude, longitude, an index, and an optional record time.
 */
package com.ixlerix.attenceapp.base;

import java.io.Serializable;

/**
 * 地图上的一个点：纬度、经度、序号（0为中心，下属从1起），轨迹点带记录时间
 */
public class Info implements Serializable {

	private static final long serialVersionUID = 1L;

	private double latitude;
	private double longitude;
	/**
	 * Has no setter; it is fixed by the three-argument constructor and is 0 after the empty one.
	 */
	private int index;
	/**
	 * Stays null unless setCreateTime is called.
	 */
	private String createTime;

	public Info() {
	}

	public Info(double latitude, double longitude, int index) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.index = index;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getIndex() {
		return index;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
