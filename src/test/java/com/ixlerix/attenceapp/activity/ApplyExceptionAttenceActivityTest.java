/*
 * Tests the exception-attendance form (ApplyExceptionAttenceActivity) together with its date
 * screen. Each test sets the static MyApplication.exceptionAttenceFlag before building a screen.
 * openDate starts the date screen from the form's own intent, and returnDate hands the date
 * screen's result back to the form. The shared pick field links these two helpers, so returnDate
 * must follow openDate on the same form. After a successful save, the stored application of type
 * "3" is read from the fake server and checked field by field. The date, text, tap, pickTime and
 * save helpers come from the overtime tests.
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
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.base.MyApplication;
import com.ixlerix.attenceapp.bean.AttendAllBean;
import com.ixlerix.attenceapp.util.SharedPrenfenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

public class ApplyExceptionAttenceActivityTest extends AppTest {

	/**
	 * The intent the form started for the date screen. openDate sets it, and returnDate answers it
	 * as the original request.
	 */
	private Intent pick;

	/** 点异常日期，打开日期页 */
	private ApplyExceptionAttenceDateActivity openDate(Activity activity) {
		activity.findViewById(R.id.layout_select_time).performClick();
		pick = shadowOf(activity).getNextStartedActivity();
		// The date screen is built from the exact intent the form started, so it gets whatever
		// extras the form chose.
		return Robolectric.buildActivity(ApplyExceptionAttenceDateActivity.class, pick).setup().get();
	}

	/** 日期页确定后，把它的返回交给申请页 */
	private void returnDate(Activity activity, Activity dateActivity) {
		// A valid confirm must finish the date screen; only then is its result intent ready to
		// deliver.
		assertTrue(dateActivity.isFinishing());
		// receiveResult feeds the result to the form's onActivityResult as if the date screen had
		// really returned.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(dateActivity).getResultIntent());
	}

	@Test
	public void appliesForMissedClockOfAttendanceDay() throws Exception {
		login("13800000001");
		// days[0] is used as the exception day, and days[1] as a different day that the date
		// screen must refuse.
		int[] days = ApplyOverTimeDateActivityTest.days();
		AttendAllBean bean = new AttendAllBean();
		bean.setShiftDate(date(days[0]));
		bean.setShiftViewId("1-" + date(days[0]) + "-1");
		// Empty status and clock time describe a shift with no clock-in. With workFlag 1 and flag
		// 1, the form labels this "上班未打卡".
		bean.setOnStatus("");
		bean.setOnAtndTime("");
		MyApplication.exceptionAttenceFlag = 1;
		Intent intent = new Intent().putExtra("attendAllBean", bean).putExtra("workFlag", 1);
		ApplyExceptionAttenceActivity activity = Robolectric.buildActivity(ApplyExceptionAttenceActivity.class, intent).setup().get();
		assertEquals("上班未打卡", text(activity, R.id.tv_all_type));
		// Nothing is picked yet, so the first check, "请选择时间", stops the save.
		assertEquals("请选择时间", ApplyOverTimeActivityTest.save(activity));

		ApplyExceptionAttenceDateActivity dateActivity = openDate(activity);
		assertEquals("上班未打卡", text(dateActivity, R.id.tv_work_state));
		assertEquals(View.VISIBLE, dateActivity.findViewById(R.id.tv_work_time).getVisibility());
		// Confirming with no day gives "请选择日期". Tapping a day other than the exception day gives
		// "请选择当前异常日期".
		assertEquals("请选择日期", ApplyOverTimeActivityTest.save(dateActivity, R.id.btn_sure));
		ApplyOverTimeDateActivityTest.tap(dateActivity, R.id.ea_calendar, days[1]);
		assertEquals("请选择当前异常日期", ApplyOverTimeActivityTest.save(dateActivity, R.id.btn_sure));
		ApplyOverTimeDateActivityTest.tap(dateActivity, R.id.ea_calendar, days[0]);
		dateActivity.findViewById(R.id.tv_work_time).performClick();
		// pickTime(9, 5) comes back as "09:05", both in the form's time text and in the stored
		// abnorAtndTime.
		ApplyOverTimeDateActivityTest.pickTime(9, 5);
		dateActivity.findViewById(R.id.btn_sure).performClick();
		returnDate(activity, dateActivity);
		assertEquals("09:05", text(activity, R.id.tv_all_time));

		// Once a time is set, the next check is the empty reason.
		assertEquals("请假理由不能为空", ApplyOverTimeActivityTest.save(activity));
		((EditText) activity.findViewById(R.id.et_reason)).setText("忘记打卡");
		activity.findViewById(R.id.btn_save).performClick();
		// The save goes over the network, so the test waits for the form to finish rather than
		// checking at once.
		waitFor(activity::isFinishing);
		JsonObject apply = server.store().find("applies", "type", "3");
		assertEquals("1", apply.get("abnorType").getAsString());
		assertEquals("1", apply.get("abnorAtndType").getAsString());
		assertEquals("09:05", apply.get("abnorAtndTime").getAsString());
		assertEquals(date(days[0]), apply.get("abnorDate").getAsString());
		// abnorOnTime "09:00" and deptApprover "2" are never entered in this test; the app fills
		// them in itself.
		assertEquals("09:00", apply.get("abnorOnTime").getAsString());
		assertEquals("忘记打卡", apply.get("abnorReason").getAsString());
		assertEquals("2", apply.get("deptApprover").getAsString());
	}

	@Test
	public void appliesForLateClockWithPhotoAndReportsRefusal() throws Exception {
		login("13800000001");
		String today = date(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		String shiftViewId = "1-" + today + "-1";
		JsonObject record = new JsonObject();
		for (String[] kv : new String[][] { { "userId", "1" }, { "shiftDate", today }, { "shiftViewId", shiftViewId },
				{ "atndTime", "09:20" }, { "detailType", "1" }, { "atndType", "1" }, { "status", "-1" } }) {
			record.addProperty(kv[0], kv[1]);
		}
		server.store().add("atndRecords", record);
		// Flag 2 is set and no attendAllBean is passed, so the shift comes from the shiftViewId
		// stored in preferences below.
		MyApplication.exceptionAttenceFlag = 2;
		// 首页存下的当前班次
		SharedPrenfenceUtil sp = new SharedPrenfenceUtil(RuntimeEnvironment.getApplication());
		sp.putStringValue("shiftViewId", shiftViewId);
		// Commits the preference before the activity is built, so the value is there when the form
		// reads it.
		sp.commit();
		final ApplyExceptionAttenceActivity form = Robolectric.buildActivity(ApplyExceptionAttenceActivity.class,
				new Intent().putExtra("minutes", 20L)).setup().get();
		// The type label fills in only after the server replies, hence the wait.
		waitFor(() -> "迟到".equals(text(form, R.id.tv_all_type)));
		assertEquals("迟到20分钟", text(form, R.id.tv_all_time));

		ApplyExceptionAttenceDateActivity dateActivity = openDate(form);
		assertEquals("迟到20分钟", text(dateActivity, R.id.tv_work_date));
		ApplyOverTimeDateActivityTest.tap(dateActivity, R.id.ea_calendar, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		dateActivity.findViewById(R.id.btn_sure).performClick();
		returnDate(form, dateActivity);
		((EditText) form.findViewById(R.id.et_reason)).setText("地铁故障");
		// Adds a camera picture so the stored application carries a non-empty picInfo.
		ApplyOverTimeActivityTest.takePhoto(form);

		// With user 1 removed from the server, the submit must fail. The test expects the "提交失败"
		// toast, a re-enabled save button and no stored application.
		server.store().list("users").remove(server.store().user("1"));
		form.findViewById(R.id.btn_save).performClick();
		waitForToast("提交失败");
		assertTrue(form.findViewById(R.id.btn_save).isEnabled());
		assertNull(server.store().find("applies", "type", "3"));

		// Restores the server and resubmits the same form without re-entering anything.
		server.reset();
		form.findViewById(R.id.btn_save).performClick();
		waitFor(form::isFinishing);
		JsonObject apply = server.store().find("applies", "type", "3");
		assertEquals("0", apply.get("abnorType").getAsString());
		assertEquals("1", apply.get("abnorAtndType").getAsString());
		// In the late case abnorAtndTime holds the minute count "20", not a clock time, and
		// abnorType is "0" instead of "1".
		assertEquals("20", apply.get("abnorAtndTime").getAsString());
		assertEquals(today, apply.get("abnorDate").getAsString());
		assertFalse(apply.get("picInfo").getAsString().isEmpty());
	}

	@Test
	public void eachTimeFieldTakesItsOwnPickAndNoAttendDateGivesAMessage() throws Exception {
		login("13800000001");
		MyApplication.exceptionAttenceFlag = 1;
		ApplyExceptionAttenceDateActivity dateActivity = Robolectric.buildActivity(ApplyExceptionAttenceDateActivity.class,
				new Intent().putExtra("attendDate", date(1)).putExtra("exceptionState", "上班未打卡").putExtra("type", 1)).setup().get();
		// The start-time icon and the work-time field each open their own picker. 08:30 and 09:05
		// must end up in separate views, neither overwriting the other.
		dateActivity.findViewById(R.id.iv_start_time).performClick();
		ApplyOverTimeDateActivityTest.pickTime(8, 30);
		dateActivity.findViewById(R.id.tv_work_time).performClick();
		ApplyOverTimeDateActivityTest.pickTime(9, 5);
		assertEquals("08:30", text(dateActivity, R.id.tv_start_time_hour));
		assertEquals("09:05", text(dateActivity, R.id.tv_work_time));

		// Built with no extras, so there is no attendDate. Even day 1 of next month is refused
		// with "请选择当前异常日期".
		ApplyExceptionAttenceDateActivity noDate = Robolectric.setupActivity(ApplyExceptionAttenceDateActivity.class);
		noDate.findViewById(R.id.layout_next_month).performClick();
		ApplyOverTimeDateActivityTest.tap(noDate, R.id.ea_calendar, 1);
		assertEquals("请选择当前异常日期", ApplyOverTimeActivityTest.save(noDate, R.id.btn_sure));
	}
}
