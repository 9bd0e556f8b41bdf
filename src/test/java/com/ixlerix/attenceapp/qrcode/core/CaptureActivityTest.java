/*
 * Tests CaptureActivity by answering its camera request with a generated photo. photo draws a QR
 * code of the given text, or a blank white image, into the data extra. scan builds the activity,
 * optionally gives it a caller, checks that it asked for ACTION_IMAGE_CAPTURE and hands back the
 * photo. One test scans a company code from MineCompanyJoinActivity and expects the join form for
 * that company; the other expects the scanned text returned to the caller, and a blank photo to
 * cancel.
 */
package com.ixlerix.attenceapp.qrcode.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.activity.MineCompanyJoinActivity;
import com.ixlerix.attenceapp.activity.MineJoinCompanyActivity;
import com.ixlerix.attenceapp.bean.MineInforBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CaptureActivityTest extends AppTest {

	/** 相机拍到的照片：白底上的二维码，text为空时只有白底 */
	private static Intent photo(String text) throws Exception {
		int size = 200;
		int[] pixels = new int[size * size];
		// new BitMatrix(size) has no bits set, so an empty text gives a plain white 200 by 200
		// image with nothing to decode.
		BitMatrix matrix = text.isEmpty() ? new BitMatrix(size) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
		for (int i = 0; i < pixels.length; i++) {
			// Pixels are row-major: with size 200, i = 403 is column 3 of row 2.
			pixels[i] = matrix.get(i % size, i / size) ? Color.BLACK : Color.WHITE;
		}
		return new Intent().putExtra("data", Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888));
	}

	/** 打开扫描页，以这张照片回答它的拍照请求 */
	private static CaptureActivity scan(Intent start, boolean forResult, String text) throws Exception {
		CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, start).setup().get();
		if (forResult) {
			// Only with a caller set do the tests expect a result back instead of a new page.
			shadowOf(activity).setCallingActivity(new ComponentName(activity, "com.ixlerix.attenceapp.home.HomeActivity"));
		}
		// getNextStartedActivity removes the camera intent, so later calls see only what the scan
		// itself starts.
		Intent camera = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The photo is delivered as the result of that same camera intent, under its request code.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, photo(text));
		return activity;
	}

	@Test
	public void companyShortCodeScannedOpensJoinForm() throws Exception {
		login("13800000002");
		MineCompanyJoinActivity join = Robolectric.setupActivity(MineCompanyJoinActivity.class);
		join.findViewById(R.id.qr_code).performClick();
		// The short code 100002 must lead to the company whose id is "2".
		final CaptureActivity activity = scan(shadowOf(join).getNextStartedActivity(), false, "100002");
		final Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep the intent it read; getNextStartedActivity
		// removes it, so the first non-null read must be kept.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(MineJoinCompanyActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("2", ((MineInforBean) next[0].getSerializableExtra("companyInfor")).getId());
	}

	@Test
	public void returnsScannedTextToCallerAndCancelsWithoutCode() throws Exception {
		login("13800000001");
		CaptureActivity activity = scan(new Intent(), true, "1");
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("1", shadowOf(activity).getResultIntent().getStringExtra("currentShiftId"));

		// A blank photo ends the scan as cancelled, with a toast that no QR code was found.
		activity = scan(new Intent(), true, "");
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
	}
}
