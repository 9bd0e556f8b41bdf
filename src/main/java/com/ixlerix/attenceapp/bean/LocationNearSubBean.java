/*
 * Holds one nearby subordinate's location record; only userId and gpsCoord can be read back, while
 * id, address and createTime are write-only. The coordinate pair stays one string, so callers
 * split it themselves.
 */
package com.ixlerix.attenceapp.bean;

/**
 * 附近的下属位置（userlocation/GetNearSubordinateLocation），gpsCoord为"经度,纬度"
 */
public class LocationNearSubBean {

	private String id;
	private String userId;
	private String address;
	private String gpsCoord;
	private String createTime;

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getGpsCoord() {
		return gpsCoord;
	}

	public void setGpsCoord(String gpsCoord) {
		this.gpsCoord = gpsCoord;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
