/*
 * Read-only pair of place name and WiFi name; with no setters, both stay null unless set from
 * outside.
 */
package com.ixlerix.attenceapp.bean;

/**
 * 可用WiFi：考勤地点名称和WiFi名称
 */
public class AvalibleWifiBean {

	private String addressName;
	private String wifiName;

	public String getAddressName() {
		return addressName;
	}

	public String getWifiName() {
		return wifiName;
	}
}
