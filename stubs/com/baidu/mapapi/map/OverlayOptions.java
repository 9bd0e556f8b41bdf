package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's overlay options (the SDK is not served here): each kind makes the
 * overlay that BaiduMap.addOverlay keeps and the plain MapView draws.
 */
public abstract class OverlayOptions {

	abstract Overlay newOverlay();
}
