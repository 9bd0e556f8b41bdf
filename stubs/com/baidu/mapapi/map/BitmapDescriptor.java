package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/**
 * Stand-in for the Baidu map SDK's icon (the SDK is not served here): a bitmap for markers.
 */
public final class BitmapDescriptor {

	Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** Lets go of the bitmap; markers already added keep their own reference to it. */
	public void recycle() {
		bitmap = null;
	}
}
