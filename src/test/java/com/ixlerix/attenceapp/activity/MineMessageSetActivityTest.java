/*
 * Checks the personal-info screen. It shows the logged-in user's stored name, position and email.
 * An avatar from the camera or the gallery is uploaded, and its path is saved both in the user's
 * server record and in shared preferences. Two static helpers are reused by other tests:
 * choosePicture clicks a button in the latest popup and returns the intent it started, and
 * galleryResult registers a small PNG under a content Uri and returns a result intent carrying
 * that Uri.
 */
package com.ixlerix.attenceapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class MineMessageSetActivityTest extends AppTest {

	/** 在弹出的选择图片窗口中选拍照或相册，返回请求的Intent */
	static Intent choosePicture(Activity activity, int button) {
		// The picture chooser is a PopupWindow, so it is reached through the application shadow
		// and not through the activity's views.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** 相册返回的图片：登记一个图片内容的Uri */
	static Intent galleryResult() {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8×8 bitmap is enough to produce a real, decodable PNG.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// Once the stream is registered, opening this Uri through the content resolver yields the
		// PNG bytes, as a gallery pick would.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		return new Intent().setData(uri);
	}

	@Test
	public void showsStoredFieldsAndUploadsAvatarFromCameraAndGallery() throws Exception {
		login("13800000001");
		// External storage is reported as mounted before the activity starts, ahead of the photo
		// handling that follows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final MineMessageSetActivity activity = Robolectric.setupActivity(MineMessageSetActivity.class);
		assertEquals("张伟", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("安卓工程师", ((TextView) activity.findViewById(R.id.tv_position)).getText().toString());
		assertEquals("zhangwei@yiqin.example", ((TextView) activity.findViewById(R.id.tv_email)).getText().toString());

		activity.findViewById(R.id.layout_picture).performClick();
		Intent camera = choosePicture(activity, R.id.btn_take_photo);
		// The camera result carries the bitmap in the data extra, which is the thumbnail form of
		// an ACTION_IMAGE_CAPTURE result.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		// upload/user/1.jpg is the stored picture before the upload, so waiting for any other
		// value waits for the new path.
		waitFor(() -> !"upload/user/1.jpg".equals(activity.getSharedPrenfenceUtil().getStringValue("picture", "")));
		final String path = activity.getSharedPrenfenceUtil().getStringValue("picture", "");
		assertEquals(path, server.store().user("1").get("picture").getAsString());
		// The new path must be both the user's picture and an entry in the store's pictures.
		assertNotNull(server.store().find("pictures", "path", path));

		activity.findViewById(R.id.layout_picture).performClick();
		Intent gallery = choosePicture(activity, R.id.btn_pick_photo);
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, galleryResult());
		// The gallery upload must replace the camera path in both the preferences and the server
		// record.
		waitFor(() -> !path.equals(activity.getSharedPrenfenceUtil().getStringValue("picture", "")));
		assertNotEquals(path, server.store().user("1").get("picture").getAsString());
	}
}
