package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the Umeng share SDK's image by url (a link card's thumbnail). The stand-in's share
 * is plain text, so the image is not fetched or kept.
 */
public class UMImage {

	public UMImage(Context context, String url) {
	}
}
