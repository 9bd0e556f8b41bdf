package com.ixlerix.attenceapp.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	
	/**
	 * Toast of short duration
	 * @param context the context
	 * @param text the content to display
	 */
	public static void showShortToast(Context context, String text) {
		// Must be called from a thread with a Looper, normally the main thread.
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
