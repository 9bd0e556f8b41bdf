package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's outline (the SDK is not served here): width in pixels and ARGB
 * colour.
 */
public final class Stroke {

	public final int strokeWidth;
	public final int color;

	public Stroke(int strokeWidth, int color) {
		this.strokeWidth = strokeWidth;
		this.color = color;
	}
}
