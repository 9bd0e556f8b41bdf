/*
 * Builds on the short-code join screen by opening the camera as soon as the activity is created.
 * The result handler decodes a QR code from the returned bitmap and branches on whether a caller
 * waits for a result: it either returns the text or drives the inherited join form with it. A
 * cancelled capture or missing bitmap just finishes.
 */
package com.ixlerix.attenceapp.qrcode.core;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.activity.ShortCodeJoinCompany;
import com.ixlerix.attenceapp.util.ToastUtil;

import java.util.Collections;

/**
 * 扫描二维码：请系统相机拍一张照片，识别其中的二维码。
 * 以startActivityForResult打开时（二维码打卡）返回RESULT_OK和extra "currentShiftId"；
 * 直接打开时（加入公司）把识别的文字填作公司短码并确定，与短码加入公司相同（界面即短码页）。
 * 没有识别到二维码：提示并返回RESULT_CANCELED。
 */
public class CaptureActivity extends ShortCodeJoinCompany {

	private static final int PHOTO_REQUEST_TAKE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Launched after super.onCreate so the parent's views exist when the result arrives and
		// are filled in.
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PHOTO_REQUEST_TAKE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For ACTION_IMAGE_CAPTURE without an output file, the platform returns a small thumbnail
		// bitmap in the "data" extra.
		Bitmap bitmap = resultCode == RESULT_OK && data != null ? (Bitmap) data.getParcelableExtra("data") : null;
		if (bitmap == null) {// 取消拍照
			finish();
			return;
		}
		String text = decode(bitmap);
		if (text == null) {
			ToastUtil.showShortToast(ctx, "未识别到二维码");
			setResult(RESULT_CANCELED);
			finish();
		} else if (getCallingActivity() != null) {
			setResult(RESULT_OK, new Intent().putExtra("currentShiftId", text));
			finish();
		} else {
			((EditText) findViewById(R.id.tv_company_code)).setText(text);
			// Reuses the parent's confirm handler instead of repeating the join logic.
			findViewById(R.id.sure).performClick();
		}
	}

	/** 图片中二维码的文字，没有时为null */
	private static String decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// ARGB pixels with a row stride equal to the width, the layout RGBLuminanceSource reads.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			// TRY_HARDER makes ZXing search more thoroughly; any decode exception, including no
			// code found, yields null.
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
					Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
		} catch (Exception e) {
			return null;
		}
	}
}
