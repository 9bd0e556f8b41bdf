/*
 * Tests ApplyOverTimeActivity. open waits until the HR approver name arrives. returnDay clicks the
 * date field and answers the started intent with a prepared result, without building the date
 * screen. takePhoto mounts storage, taps the first grid cell, chooses the camera and returns an
 * 8x8 bitmap. Both save methods clear toasts before clicking and return the new toast text or
 * null. chooseType, takePhoto and save are package-visible and reused by the exception-attendance
 * tests. Stored overtime applications are found under type "2".
 */
package com.ixlerix.attenceapp.activity;

import static com.ixlerix.attenceapp.activity.ApplyOverTimeDateActivityTest.date;
import static com.ixlerix.attenceapp.activity.ApplyOverTimeDateActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ApplyOverTimeActivityTest extends AppTest {

	/** 打开申请加班页，等两个审批人的回复 */
	private ApplyOverTimeActivity open() throws Exception {
		final ApplyOverTimeActivity activity = Robolectric.setupActivity(ApplyOverTimeActivity.class);
		waitFor(() -> "王芳".equals(text(activity, R.id.tv_hr_name)));
		return activity;
	}

	/** 点最近弹出的窗口里的一项 */
	static void chooseType(int item) {
		// Clicks an item in whichever popup was shown last, so call it right after the click that
		// opens the popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
	}

	/** 点加班日期，日期页返回这些值 */
	private static void returnDay(Activity activity, Intent result) {
		activity.findViewById(R.id.layout_select_time).performClick();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, result);
	}

	/** 在选图窗口里点拍照，相机返回一张小图 */
	static void takePhoto(Activity activity) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		GridView grid = (GridView) activity.findViewById(R.id.gv_pic);
		// Cell 0 is the one that opens the picture popup.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		chooseType(R.id.btn_take_photo);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		// One photo brings the grid's count to 2.
		assertEquals(2, grid.getAdapter().getCount());
	}

	static String save(Activity activity) {
		return save(activity, R.id.btn_save);
	}

	/** 点按钮，返回它显示的提示 */
	static String save(Activity activity, int button) {
		ShadowToast.reset();
		activity.findViewById(button).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void appliesWithTypeDayFromDateScreenReasonAndPhoto() throws Exception {
		login("13800000001");
		final int day = ApplyOverTimeDateActivityTest.days()[0];
		// Seeds that day's clock records through the date-screen test helper. The date screen then
		// derives 18:30–21:30 and "3小时" from them.
		ApplyOverTimeDateActivityTest.clockOvertime(server.store(), date(day));
		final ApplyOverTimeActivity activity = open();
		assertEquals("李娜", text(activity, R.id.tv_dept_name));
		activity.findViewById(R.id.layout_select_type).performClick();
		chooseType(R.id.weekend);
		assertEquals("周末加班", text(activity, R.id.tv_select_types));

		activity.findViewById(R.id.layout_select_time).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		final ApplyOverTimeDateActivity dateActivity = Robolectric.buildActivity(ApplyOverTimeDateActivity.class, pick).setup().get();
		// Waits for the first clock slot to show "未打卡", so the date screen's clock reply has
		// landed before a day is tapped.
		waitFor(() -> "未打卡".equals(text(dateActivity, R.id.clock_one)));
		ApplyOverTimeDateActivityTest.tap(dateActivity, R.id.ot_calendar, day);
		waitFor(() -> "3小时".equals(text(dateActivity, R.id.tv_time)));
		// User type 1 chosen here is stored as OTUserType "1".
		ApplyOverTimeDateActivityTest.chooseUserType(dateActivity, 1);
		dateActivity.findViewById(R.id.btn_sure).performClick();
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(dateActivity).getResultIntent());
		assertEquals("3小时", text(activity, R.id.tv_times));

		((EditText) activity.findViewById(R.id.et_reason)).setText("上线发布");
		takePhoto(activity);
		activity.findViewById(R.id.btn_save).performClick();
		waitFor(activity::isFinishing);
		JsonObject apply = server.store().find("applies", "type", "2");
		assertEquals("1", apply.get("OTType").getAsString());
		assertEquals("1", apply.get("OTUserType").getAsString());
		assertEquals(date(day), apply.get("OTAtndDate").getAsString());
		assertEquals("18:30", apply.get("OTStartTime").getAsString());
		assertEquals("21:30", apply.get("OTEndTime").getAsString());
		assertEquals("3", apply.get("OTHours").getAsString());
		assertEquals("上线发布", apply.get("OTReason").getAsString());
		assertEquals("2", apply.get("deptApprover").getAsString());
		assertFalse(apply.get("picInfo").getAsString().isEmpty());
	}

	@Test
	public void checksInOrderAndRefusesSecondOvertimeOfDay() throws Exception {
		login("13800000001");
		ApplyOverTimeActivity activity = open();
		// A ready-made date-screen result: 2017-05-22, 18:00–20:00, date_time 2.
		Intent day1 = new Intent().putExtra("date", "2017-05-22").putExtra("startTime", "18:00").putExtra("endTime", "20:00").putExtra("date_time", 2);
		assertEquals("请选择时间", save(activity));
		returnDay(activity, day1);
		// Checks run in the order time, type, reason.
		assertEquals("请选择加班类型", save(activity));
		activity.findViewById(R.id.layout_select_type).performClick();
		chooseType(R.id.usually);
		assertEquals("加班理由不能为空", save(activity));
		((EditText) activity.findViewById(R.id.et_reason)).setText("赶工");
		activity.findViewById(R.id.btn_save).performClick();
		waitFor(activity::isFinishing);

		// A second overtime on the same date, even of another type, is refused with "已有加班记录". Save
		// is re-enabled and only one type-2 application exists.
		final ApplyOverTimeActivity again = open();
		returnDay(again, day1);
		again.findViewById(R.id.layout_select_type).performClick();
		chooseType(R.id.holidays);
		((EditText) again.findViewById(R.id.et_reason)).setText("再加一次");
		again.findViewById(R.id.btn_save).performClick();
		waitForToast("已有加班记录");
		assertTrue(again.findViewById(R.id.btn_save).isEnabled());
		assertEquals(1, server.store().findAll("applies", "type", "2").size());
	}

	@Test
	public void refusesWithoutDepartmentApprover() throws Exception {
		login("13800000001");
		// Removing every ApproveManager role leaves no department approver.
		for (JsonObject role : server.store().findAll("roles", "roleType", "ApproveManager")) {
			server.store().list("roles").remove(role);
		}
		ApplyOverTimeActivity activity = open();
		// A result holding only "date" is enough to pass the time check.
		returnDay(activity, new Intent().putExtra("date", "2017-05-22"));
		activity.findViewById(R.id.layout_select_type).performClick();
		chooseType(R.id.usually);
		((EditText) activity.findViewById(R.id.et_reason)).setText("赶工");
		// With no department approver, save stops at "缺少审批人", stays enabled and stores nothing.
		assertEquals("缺少审批人", save(activity));
		assertTrue(activity.findViewById(R.id.btn_save).isEnabled());
		assertNull(server.store().find("applies", "type", "2"));
	}

	@Test
	public void stopsAskingForAnApproverWhoIsNotFound() throws Exception {
		login("13800000001");
		server.store().list("roles").remove(server.store().find("roles", "roleType", "StaffManager"));
		ApplyOverTimeActivity activity = Robolectric.setupActivity(ApplyOverTimeActivity.class);
		// letRepliesLand is used instead of waiting for a name, because the HR name never arrives
		// once StaffManager is removed.
		letRepliesLand();
		assertEquals("李娜", text(activity, R.id.tv_dept_name));
		assertEquals("", text(activity, R.id.tv_hr_name));

		// The only role is an ApproveManager with user id 99, who can't be found, so the
		// department name stays empty.
		server.replyRaw("Role/GetSysRole", "[{\"userId\":\"99\",\"type\":\"ApproveManager\"}]");
		activity = Robolectric.setupActivity(ApplyOverTimeActivity.class);
		letRepliesLand();
		assertEquals("", text(activity, R.id.tv_dept_name));
	}
}
