package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's UI settings (the SDK's renderer is not served here): the plain
 * MapView draws no compass.
 */
public class UiSettings {

	public void setCompassEnabled(boolean enabled) {
	}
}
