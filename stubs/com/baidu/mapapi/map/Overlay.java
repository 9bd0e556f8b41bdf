package com.baidu.mapapi.map;

import android.graphics.Canvas;

/**
 * Stand-in for the Baidu map SDK's overlay (the SDK's renderer is not served here): a shape kept by
 * BaiduMap and drawn plainly by MapView (shapes under markers, lower zIndex first).
 */
public abstract class Overlay {

	final int zIndex;

	Overlay(int zIndex) {
		this.zIndex = zIndex;
	}

	abstract void draw(Canvas canvas, MapView view);
}
