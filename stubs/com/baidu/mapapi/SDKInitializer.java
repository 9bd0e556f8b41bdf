package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's initializer (the SDK and its map renderer are not served here):
 * it keeps the application context, which the map stand-ins use for icons and the host's geocoder.
 */
public class SDKInitializer {

	private static Context context;

	public static void initialize(Context context) {
		SDKInitializer.context = context.getApplicationContext();
	}

	/** The context given to initialize; the map SDK must be initialised before use. */
	public static Context getContext() {
		if (context == null) {
			throw new IllegalStateException("SDKInitializer.initialize was not called");
		}
		return context;
	}
}
