package com.ixlerix.attenceapp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

public class NetWorkUtil {
	/**
	 * 检测网络连接状态,是否准备就绪
	 * 
	 * @return
	 */
	public static boolean checkNetWorkReady(Context context) {
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// mobile 3G Data Network
		NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;
		// Mobile is checked first, and Wi-Fi only when mobile is not CONNECTED (or the device has no
		// mobile radio). CONNECTING counts as not ready.
		if (mobile != NetworkInfo.State.CONNECTED) {
			// wifi
			NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			// 如果3G网络和wifi网络都未连接
			if (wifi != NetworkInfo.State.CONNECTED) {
				return false;
			}
		}
		return true;
	}
	public static void sendRequestSuccess(Handler handler){
		// Receivers tell outcomes apart only by what: 17 is success, 19 is no response, and 32 is
		// failure with the message text in obj.
		handler.sendEmptyMessage(17); // 请求成功
	}
	public static void sendRequestSuccess(Handler handler, Object obj) {
		Message msg = new Message();
		msg.what = 17; // 请求成功
		msg.obj = obj;
		handler.sendMessage(msg);
	}
	public static void sendRequestNull(Handler handler){
		handler.sendEmptyMessage(19); // 无响应
	}
	public static void sendRequestFail(Handler handler, String msg){
		Message message = new Message();
		message.what = 32; // 请求失败
		message.obj = msg;
		handler.sendMessage(message);
	}
}
