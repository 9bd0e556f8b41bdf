/*
 * Tests the leave form (ApplyLeaveActivity) with its date screen, type popup and photo grid.
 * openForm waits until the HR approver name has loaded. pickDay taps a day on
 * ApplyLeaveDateActivity, built from the form's started intent, and returns that screen's own
 * result code and intent. chooseType opens the type popup and clicks one item. save resets toasts
 * before clicking, so the text it returns belongs only to that click, or is null when none was
 * shown. Submissions are read from the fake server's "applies" list under type "1".
 */
package com.ixlerix.attenceapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.calendar.MyCalendarPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ApplyLeaveActivityTest extends AppTest {

	@Test
	public void showsDepartmentAndHrApproversByName() throws Exception {
		login("13800000001");
		ApplyLeaveActivity form = Robolectric.setupActivity(ApplyLeaveActivity.class);
		// Both approver names arrive from the server, so the test waits for the HR name before
		// reading the department one.
		waitFor(() -> "王芳".equals(text(form, R.id.tv_hr_name)));
		assertEquals("李娜", text(form, R.id.tv_dept_name));
	}

	@Test
	public void appliesForLeaveInTheCodesCheckOrderThenRefusesTheSameLeave() throws Exception {
		login("13800000001");
		ApplyLeaveActivity form = openForm();
		// Checks run in the order time, type, reason; each save returns the first unmet one.
		assertEquals("请选择时间", save(form));
		pickDay(form, 10);
		// A single tapped day counts as "1天".
		assertEquals("1天", text(form, R.id.tv_times));
		assertEquals("请选择请假类型", save(form));
		chooseType(form, R.id.shi_jia);
		assertEquals("请假理由不能为空", save(form));
		((EditText) form.findViewById(R.id.et_reason)).setText("家中有事");
		// The camera path runs with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		GridView pics = form.findViewById(R.id.gr_view);
		// Tapping grid cell 0 opens the picture popup, where the camera button is clicked.
		pics.performItemClick(pics, 0, 0);
		popupView(R.id.btn_take_photo).performClick();
		Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
		// The camera's result is an 8x8 bitmap in "data". The grid then reports two cells.
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		assertEquals(2, pics.getAdapter().getCount());
		save(form);
		waitFor(form::isFinishing);

		JsonObject leave = server.store().find("applies", "type", "1");
		// Builds the expected day as "yyyyMM" of the current month plus "10". For example, a form
		// filed in May 2017 gives "20170510".
		String day = new SimpleDateFormat("yyyyMM").format(new Date()) + "10";
		assertEquals("0", leave.get("status").getAsString());
		assertEquals("2", leave.get("LeaveType").getAsString());
		assertEquals(day + " 09:00", leave.get("LeaveStartTime").getAsString());
		assertEquals(day + " 18:00", leave.get("LeaveEndTime").getAsString());
		// A 09:00–18:00 day is stored as 8 hours, matching ApplyLeaveDateActivityTest, where two
		// full days give 16.
		assertEquals("8", leave.get("LeaveHours").getAsString());
		assertEquals("家中有事", leave.get("LeaveReason").getAsString());
		assertFalse(leave.get("picInfo").getAsString().isEmpty());

		// A second leave on the same day, even of another type, is refused with "已有请假记录". Save is
		// re-enabled and the store still holds one application.
		form = openForm();
		pickDay(form, 10);
		chooseType(form, R.id.tiao_xiu);
		((EditText) form.findViewById(R.id.et_reason)).setText("调休");
		save(form);
		waitForToast("已有请假记录");
		assertTrue(form.findViewById(R.id.btn_save).isEnabled());
		assertEquals(1, server.store().list("applies").size());
	}

	@Test
	public void typeFollowsTheLastChoiceAndAMissingApproverStopsSaving() throws Exception {
		// Removing the StaffManager role leaves no HR approver, so a fully filled form stops at
		// "缺少审批人".
		server.store().list("roles").remove(server.store().find("roles", "roleType", "StaffManager"));
		login("13800000001");
		ApplyLeaveActivity form = Robolectric.setupActivity(ApplyLeaveActivity.class);
		waitFor(() -> "李娜".equals(text(form, R.id.tv_dept_name)));
		// Lets pending server replies finish before any interaction.
		letRepliesLand();
		pickDay(form, 10);
		chooseType(form, R.id.shi_jia);
		chooseType(form, R.id.bing_jia);
		((EditText) form.findViewById(R.id.et_reason)).setText("发烧");
		// After shi_jia then bing_jia, save still reports "请选择请假类型". The type follows the last
		// pick, and that pick is not accepted.
		assertEquals("请选择请假类型", save(form));
		chooseType(form, R.id.tiao_xiu);
		// tiao_xiu passes the type check, which exposes the missing approver; nothing is stored.
		assertEquals("缺少审批人", save(form));
		assertEquals(0, server.store().list("applies").size());
	}

	@Test
	public void aSingleApproverWhoIsNotFoundLeavesBothApproversEmpty() throws Exception {
		// The role reply names only an ApproveManager with user id 99, who can't be found. The
		// test expects both name fields to stay empty, not just the department one.
		server.replyRaw("Role/GetSysRole", "[{\"userId\":\"99\",\"type\":\"ApproveManager\"}]");
		login("13800000001");
		ApplyLeaveActivity form = Robolectric.setupActivity(ApplyLeaveActivity.class);
		letRepliesLand();
		assertEquals("", text(form, R.id.tv_dept_name));
		assertEquals("", text(form, R.id.tv_hr_name));
	}

	private ApplyLeaveActivity openForm() throws Exception {
		ApplyLeaveActivity form = Robolectric.setupActivity(ApplyLeaveActivity.class);
		// The HR name being non-empty marks the approvers as loaded.
		waitFor(() -> text(form, R.id.tv_hr_name).length() > 0);
		return form;
	}

	/** 在请假时间界面点一天（09:00-18:00），把它的结果交回表单 */
	private void pickDay(ApplyLeaveActivity form, int day) {
		form.findViewById(R.id.layout_select_time).performClick();
		Intent started = shadowOf(form).getNextStartedActivityForResult().intent;
		ApplyLeaveDateActivity date = Robolectric.buildActivity(ApplyLeaveDateActivity.class, started).setup().get();
		((MyCalendarPager) date.findViewById(R.id.mcp_calendar)).getCurrentDateView().findViewWithTag(day).performClick();
		date.findViewById(R.id.btn_sure).performClick();
		// Forwards the date screen's own result code rather than assuming RESULT_OK.
		shadowOf(form).receiveResult(started, shadowOf(date).getResultCode(), shadowOf(date).getResultIntent());
	}

	private void chooseType(ApplyLeaveActivity form, int id) {
		form.findViewById(R.id.layout_select_type).performClick();
		popupView(id).performClick();
	}

	private static android.view.View popupView(int id) {
		// Robolectric records the last popup window shown in the app; its content holds the type
		// and photo buttons.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** 点提交，返回这时的提示（没有提示时为null） */
	private static String save(ApplyLeaveActivity form) {
		ShadowToast.reset();
		form.findViewById(R.id.btn_save).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
