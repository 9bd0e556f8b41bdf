/*
 * Forwards messages to android.util.Log under one fixed tag, but DEBUG is a compile-time false
 * constant, so every call is dropped until it is set to true.
 */
package com.ixlerix.attenceapp.util;

import android.util.Log;

public class LogUtil {

	public static final boolean DEBUG = false;
	public static final String TAG = "Attence";
	
	public static void v(String msg) {
		if (DEBUG) {
			Log.v(TAG, msg);
		}
	}
	
	public static void d(String msg) {
		if (DEBUG) {
			Log.d(TAG, msg);
		}
	}
	
	public static void i(String msg) {
		if (DEBUG) {
			Log.i(TAG, msg);
		}
	}
	
	public static void w(String msg) {
		if (DEBUG) {
			Log.w(TAG, msg);
		}
	}
	
	public static void e(String msg) {
		if (DEBUG) {
			Log.e(TAG, msg);
		}
	}
}
