package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's info window (the SDK's renderer is not served here). The app only
 * declares a field of this type; no window is shown.
 */
public class InfoWindow {
}
