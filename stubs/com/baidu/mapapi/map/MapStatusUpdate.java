package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's state change (the SDK is not served here): the state to take.
 */
public final class MapStatusUpdate {

	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
