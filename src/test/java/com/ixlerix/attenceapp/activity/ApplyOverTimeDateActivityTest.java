/*
 * Robolectric tests for the screen where an overtime day is picked. Helpers seed two overtime
 * clock records for a chosen day in the test server's store, then open the screen and wait for the
 * reply about today, which has no records. The tests then tap calendar days, pick times in wheel
 * dialogs and choose a person type. They check that the tapped day's clock times, hours, date and
 * shift fill the form and come back in the result intent. They also check that confirming is
 * refused without a person type or a clock record, and that a late or failed reply for one tap
 * never fills the form after another day is tapped.
 */
package com.ixlerix.attenceapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.calendar.OTCalendarPager;
import com.ixlerix.attenceapp.picker.LoopView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import server.Store;

public class ApplyOverTimeDateActivityTest extends AppTest {

	/** 本月的两天，都不是今天 */
	static int[] days() {
		// Picks two days of the current month that are never today, so a tapped day always differs
		// from the day the screen opens on. For example, today = 2 gives {1, 3} and today = 15
		// gives {1, 2}; days 1 to 3 exist in every month.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		return today == 1 ? new int[] { 2, 3 } : today == 2 ? new int[] { 1, 3 } : new int[] { 1, 2 };
	}

	/** 本月第day天，yyyyMMdd */
	static String date(int day) {
		Calendar c = Calendar.getInstance();
		// Only the day of month changes, so the current year and month stay; day 5 in May 2017
		// would format as 20170505.
		c.set(Calendar.DAY_OF_MONTH, day);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	/** 这天的加班打卡：上班18:30，下班21:30 */
	static void clockOvertime(Store store, String day) {
		// Each pair is a clock time and its atndType: 18:30 with "1" becomes the start and 21:30
		// with "2" the end. That is the 3-hour span the first test expects.
		for (String[] r : new String[][] { { "18:30", "1" }, { "21:30", "2" } }) {
			JsonObject record = new JsonObject();
			record.addProperty("userId", "1");
			record.addProperty("shiftDate", day);
			record.addProperty("shiftViewId", "");
			record.addProperty("atndTime", r[0]);
			record.addProperty("detailType", "3");
			record.addProperty("atndType", r[1]);
			record.addProperty("status", "0");
			store.add("atndRecords", record);
		}
	}

	/** 打开选择加班日期页，等今天（无加班打卡）的回复 */
	private ApplyOverTimeDateActivity open() throws Exception {
		// setupActivity runs the screen through create and resume, and the screen then asks about
		// today. Because days() never returns today, that reply has no record and the label reads
		// 未打卡; waiting for it stops this reply from landing on the form after a later tap.
		final ApplyOverTimeDateActivity activity = Robolectric.setupActivity(ApplyOverTimeDateActivity.class);
		waitFor(() -> "未打卡".equals(text(activity, R.id.clock_one)));
		return activity;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The day cell is found by a tag equal to the day number on the month page now shown, which
	 * works because days() stays in the current month.
	 */
	static void tap(Activity activity, int pager, int day) {
		((OTCalendarPager) activity.findViewById(pager)).getCurrentDateView().findViewWithTag(day).performClick();
	}

	/** 在人员类型对话框里选第position项 */
	static void chooseUserType(Activity activity, int position) {
		activity.findViewById(R.id.rl_user_type).performClick();
		// The click opens the person-type dialog, so the latest dialog holds its list. Per the
		// tests, position 0 shows as 办公室人员 and position 1 as 现场人员.
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_shift);
		Shadows.shadowOf(list).performItemClick(position);
	}

	/** 在时间对话框里选 hour:min */
	static void pickTime(int hour, int min) {
		// The hour and minute wheels are set by position and then finish is tapped; the tests
		// expect (22, 30) to read back as 22:30.
		Dialog d = ShadowDialog.getLatestDialog();
		((LoopView) d.findViewById(R.id.loop_hour)).setInitPosition(hour);
		((LoopView) d.findViewById(R.id.loop_min)).setInitPosition(min);
		d.findViewById(R.id.tx_finish).performClick();
	}

	@Test
	public void fillsClockTimesAndHoursOfTappedDayAndReturnsThem() throws Exception {
		login("13800000001");
		final int day = days()[0];
		clockOvertime(server.store(), date(day));
		final ApplyOverTimeDateActivity activity = open();
		tap(activity, R.id.ot_calendar, day);
		// The tapped day's records come back asynchronously, so the test waits on the start time
		// before checking the other fields.
		waitFor(() -> "18:30".equals(text(activity, R.id.tv_start_time_hour)));
		assertEquals("21:30", text(activity, R.id.tv_end_time_hour));
		assertEquals("18:30", text(activity, R.id.clock_one));
		assertEquals("3小时", text(activity, R.id.tv_time));
		// The shown date is month and day cut from yyyyMMdd, so 20170522 is expected as 05月22日,
		// keeping the leading zero.
		assertEquals(date(day).substring(4, 6) + "月" + date(day).substring(6) + "日", text(activity, R.id.select_date));
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, day);
		// The expected shift label is 休息 for a Saturday or Sunday and 白班 on any other day.
		boolean weekend = c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
		assertEquals(weekend ? "休息" : "白班", text(activity, R.id.ban_ci));

		activity.findViewById(R.id.iv_end_time).performClick();
		// An end of 01:30, earlier than the 18:30 start, is expected to count into the next day:
		// 5.5 hours to midnight plus 1.5 hours gives 7.
		pickTime(1, 30);
		assertEquals("7小时", text(activity, R.id.tv_time));
		activity.findViewById(R.id.iv_end_time).performClick();
		// With 22:30 as the end, 18:30 to 22:30 gives 4 hours; the same 4 is expected later as the
		// date_time extra.
		pickTime(22, 30);
		assertEquals("22:30", text(activity, R.id.tv_end_time_hour));
		assertEquals("4小时", text(activity, R.id.tv_time));
		chooseUserType(activity, 1);
		assertEquals("现场人员", text(activity, R.id.tv_user_type));
		activity.findViewById(R.id.btn_sure).performClick();

		Intent result = Shadows.shadowOf(activity).getResultIntent();
		assertTrue(activity.isFinishing());
		// The result date uses dashes, so 20170522 is expected as 2017-05-22.
		assertEquals(date(day).substring(0, 4) + "-" + date(day).substring(4, 6) + "-" + date(day).substring(6), result.getStringExtra("date"));
		assertEquals("18:30", result.getStringExtra("startTime"));
		assertEquals("22:30", result.getStringExtra("endTime"));
		// The userType extra equals the list position chosen, here 1.
		assertEquals(1, result.getIntExtra("userType", -1));
		assertEquals(4, result.getIntExtra("date_time", -1));
	}

	@Test
	public void refusesWithoutUserTypeOrClockRecord() throws Exception {
		login("13800000001");
		final int[] days = days();
		clockOvertime(server.store(), date(days[0]));
		final ApplyOverTimeDateActivity activity = open();
		// The person type is checked before anything else, so the first refusal names it even
		// though today has no clock record either.
		activity.findViewById(R.id.btn_sure).performClick();
		assertEquals("请选择人员类型", ShadowToast.getTextOfLatestToast());
		chooseUserType(activity, 0);
		assertEquals("办公室人员", text(activity, R.id.tv_user_type));
		// Once a type is chosen, confirming is still refused because today, the day shown on
		// opening, has no clock record.
		activity.findViewById(R.id.btn_sure).performClick();
		assertEquals("事后申请加班必须要有打卡时间", ShadowToast.getTextOfLatestToast());

		// Tapping the seeded day and then a day without records must clear the start time again,
		// not keep 18:30.
		tap(activity, R.id.ot_calendar, days[0]);
		waitFor(() -> "18:30".equals(text(activity, R.id.clock_one)));
		tap(activity, R.id.ot_calendar, days[1]);
		waitFor(() -> "未打卡".equals(text(activity, R.id.clock_one)));
		assertEquals("", text(activity, R.id.tv_start_time_hour));
		activity.findViewById(R.id.btn_sure).performClick();
		assertEquals("事后申请加班必须要有打卡时间", ShadowToast.getTextOfLatestToast());
		assertTrue(!activity.isFinishing());
	}

	@Test
	public void confirmsOnlyTheClockTimesOfTheTappedDay() throws Exception {
		login("13800000001");
		final int[] days = days();
		clockOvertime(server.store(), date(days[0]));
		final ApplyOverTimeDateActivity activity = open();
		chooseUserType(activity, 0);
		// 先点那天的回复在又点了一天之后才处理
		tap(activity, R.id.ot_calendar, days[0]);
		// Polls for up to 500 × 10 ms, about 5 s, until the first day's reply is queued on the
		// handler but not yet handled.
		for (int i = 0; i < 500 && !activity.handler.hasMessages(ApplyOverTimeDateActivity.MSG_WHAT_GET_ATNDTOTAL); i++) {
			Thread.sleep(10);
		}
		// Inside this block the second day is tapped before the main looper runs the queued reply
		// for the first day. The form must stay empty, because that reply belongs to a day that is
		// no longer selected.
		synchronized (server) {
			tap(activity, R.id.ot_calendar, days[1]);
			// Runs every message waiting on the main looper, including the first day's late reply.
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			assertEquals("", text(activity, R.id.tv_start_time_hour));
			assertEquals("事后申请加班必须要有打卡时间", ApplyOverTimeActivityTest.save(activity, R.id.btn_sure));
		}

		// 又点的那天请求失败
		tap(activity, R.id.ot_calendar, days[0]);
		waitFor(() -> "18:30".equals(text(activity, R.id.tv_start_time_hour)));
		// Points requests at an address where nothing answers, so the second day's request fails.
		// The 18:30 filled in for the first day must not survive that tap.
		System.setProperty("attence.server", "http://localhost:1/");
		tap(activity, R.id.ot_calendar, days[1]);
		settle();
		assertEquals("事后申请加班必须要有打卡时间", ApplyOverTimeActivityTest.save(activity, R.id.btn_sure));
		assertTrue(!activity.isFinishing());
	}
}
