/*
 * Builds server URLs from a configurable base and checks whether Wi-Fi is connected.
 */
package com.ixlerix.attenceapp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CommonUtil {

	/** 接口地址 = 服务器地址 + 路径；服务器地址可用系统属性 attence.server 设置 */
	public static String getUrl(String path) {
		String server = System.getProperty("attence.server", "http://localhost:8089/");
		return (server.endsWith("/") ? server : server + "/") + path;
	}

	/** wifi是否已连接 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getNetworkInfo returns null when the device has no Wi-Fi network type.
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifi != null && wifi.isConnected();
	}
}
