/*
 * Fetches the server's time on a background thread from the Date header of a request to the server
 * root. It falls back to the device clock when no time arrives, formats the result with
 * dateFormat, and posts it to the handler as what 25 with the string in obj.
 */
package com.ixlerix.attenceapp.util;

import android.os.Handler;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 获取网络时间（服务器应答的Date头），结果以 what 25 发给handler
 */
public class GetNetDate {

	private Handler handler;
	private String dateFormat = "yyyy-MM-dd HH:mm:ss";

	public GetNetDate(Handler handler) {
		this.handler = handler;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public void getNetWorkDate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				long time = 0;
				try {
					// The empty path targets the server root; only the response headers matter,
					// not the status or body.
					HttpURLConnection conn = (HttpURLConnection) new URL(CommonUtil.getUrl("")).openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					// Forces the request to be sent so the headers can be read.
					conn.getResponseCode();
					// getDate returns 0 when the response has no Date header.
					time = conn.getDate();
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 取不到网络时间时用本机时间
				if (time == 0) {
					time = System.currentTimeMillis();
				}
				// Formatted in the device's default time zone and locale.
				String date = new SimpleDateFormat(dateFormat).format(new Date(time));
				// obtainMessage puts the string in obj; the handler receives it on its own looper
				// thread.
				handler.obtainMessage(25, date).sendToTarget();
			}
		}).start();
	}
}
