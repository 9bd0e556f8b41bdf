/*
 * Holds one static helper that turns a Bitmap into text suitable for upload.
 */
package com.ixlerix.attenceapp.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具
 */
public class ImageUtil {

	/** 图片压缩成JPEG后转为Base64字符串（不换行），上传时作为图片字段 */
	public static String bitmaptoString(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 80 on the 0 to 100 JPEG scale.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
