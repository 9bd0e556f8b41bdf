/*
 * Checks adding an out-work attendance record. With a bound device, a reason and a camera photo,
 * the record is stored as an end-of-day out-work entry and shows up in the out-work list. Without
 * a photo, saving is refused. With the device flag false, saving opens the unbind dialog instead
 * and stores nothing. open stores the location, device flag and device name in shared preferences
 * before starting the screen, which displays the location and device name.
 */
package com.ixlerix.attenceapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.util.SharedPrenfenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class MyAddOutWorkActivityTest extends AppTest {

	/** 登录，并存下启动页报到服务端的最近位置 */
	private MyAddOutWorkActivity open(String deviceFlag) throws Exception {
		login("13800000001");
		// The values are committed before the activity is set up, so it reads them when it starts.
		SharedPrenfenceUtil sp = new SharedPrenfenceUtil(RuntimeEnvironment.getApplication());
		sp.putStringValue("currentLocation", "上海市徐汇区漕溪北路88号");
		sp.putStringValue("deviceFlag", deviceFlag);
		sp.putStringValue("deviceType", "华为 P9");
		sp.commit();
		MyAddOutWorkActivity activity = Robolectric.setupActivity(MyAddOutWorkActivity.class);
		// A non-empty current time shows that the screen's first load has finished.
		waitFor(() -> ((TextView) activity.findViewById(R.id.tv_current_time)).length() > 0);
		settle(); // 审批人
		return activity;
	}

	@Test
	public void storesOutWorkWithPhotoAndItShowsInTheList() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyAddOutWorkActivity activity = open("true");
		assertEquals("上海市徐汇区漕溪北路88号", ((TextView) activity.findViewById(R.id.tv_current_address)).getText().toString());
		// This choice is stored as atndType 2 and listed as 作为下班.
		activity.findViewById(R.id.rb_worked).performClick();
		((EditText) activity.findViewById(R.id.et_reason)).setText("拜访客户");
		activity.findViewById(R.id.btn_save).performClick();
		// With the type and reason set, the missing photo is what refuses saving.
		waitForToast("照片不能为空");

		GridView grid = (GridView) activity.findViewById(R.id.gv_pic);
		// Grid item 0 opens the photo popup, whose take-photo button must start
		// ACTION_IMAGE_CAPTURE.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
		Intent camera = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		activity.findViewById(R.id.btn_save).performClick();
		waitFor(activity::isFinishing);

		JsonObject r = server.store().find("atndRecords", "userId", "1");
		// detailType 2 marks an out-work record, as in the out-work list tests.
		assertEquals("2", r.get("detailType").getAsString());
		assertEquals("2", r.get("atndType").getAsString());
		assertEquals("拜访客户", r.get("atndRemarks").getAsString());
		assertFalse(r.get("picFile").getAsString().isEmpty());
		MyOutWorkActivity list = Robolectric.setupActivity(MyOutWorkActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.list_view);
		// Two rows are expected: the fixed first row, plus the new record at index 1.
		waitFor(() -> MyOutWorkActivityTest.rows(lv) == 2);
		assertEquals("上海市徐汇区漕溪北路88号", MyOutWorkActivityTest.row(lv, 1, R.id.tv_addrs));
		assertEquals("作为下班", MyOutWorkActivityTest.row(lv, 1, R.id.tv_addr));
	}

	@Test
	public void unboundDeviceGetsTheUnbindDialogInstead() throws Exception {
		MyAddOutWorkActivity activity = open("false");
		activity.findViewById(R.id.btn_save).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog title names the stored device type.
		assertEquals("您已和华为 P9绑定，无法打卡，您可以：", ((TextView) dialog.findViewById(R.id.btn_unbunding_title)).getText().toString());
		dialog.findViewById(R.id.btn_unbunding).performClick();
		assertEquals(MineUnbindActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// No record may be stored when the device isn't bound.
		assertEquals(0, server.store().list("atndRecords").size());
	}
}
