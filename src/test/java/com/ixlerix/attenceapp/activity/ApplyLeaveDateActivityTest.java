/*
 * Tests ApplyLeaveDateActivity on its own. tap picks calendar days by tag. pickTime opens the
 * hour/minute dialog from a clock icon, sets both wheels and confirms. sure presses confirm and
 * returns the toast; null means the screen accepted the pick and set its result, which is read
 * back through the shadow.
 */
package com.ixlerix.attenceapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.calendar.MyCalendarPager;
import com.ixlerix.attenceapp.picker.LoopView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ApplyLeaveDateActivityTest extends AppTest {

	@Test
	public void picksARangeOfDaysAndHoursAndReturnsThem() throws Exception {
		ApplyLeaveDateActivity a = Robolectric.setupActivity(ApplyLeaveDateActivity.class);
		tap(a, 12);
		// Tapping 12 and then 10 still selects the range 10–12, shown as "3天".
		tap(a, 10);
		assertEquals("3天", text(a, R.id.tv_time));
		pickTime(a, R.id.iv_end_time, 13, 0);
		// With both ends at 13:00, the range 10–12 counts 16 hours, 8 for each full day between
		// the two 13:00 marks.
		pickTime(a, R.id.iv_start_time, 13, 0);
		assertEquals("13:00", text(a, R.id.tv_start_time_hour));
		assertEquals(null, sure(a));
		assertTrue(a.isFinishing());

		String mm = new SimpleDateFormat("MM").format(new Date());
		String ym = new SimpleDateFormat("yyyyMM").format(new Date());
		Intent result = shadowOf(a).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// "date" is "MM-dd~MM-dd". startTime and endTime are "yyyyMMdd HH:mm"; for example,
		// "20170510 13:00" for day 10 of May 2017.
		assertEquals(mm + "-10~" + mm + "-12", result.getStringExtra("date"));
		assertEquals(16, result.getIntExtra("hours", 0));
		assertEquals(ym + "10 13:00", result.getStringExtra("startTime"));
		assertEquals(ym + "12 13:00", result.getStringExtra("endTime"));
	}

	@Test
	public void refusesNoDateUnderFourHoursAndPartsOfHalfDays() throws Exception {
		ApplyLeaveDateActivity a = Robolectric.setupActivity(ApplyLeaveDateActivity.class);
		assertEquals("请选择日期", sure(a));
		tap(a, 10);
		// Day 10 alone with an 11:00 end shows "2小时". That is refused with "4小时起请假".
		pickTime(a, R.id.iv_end_time, 11, 0);
		assertEquals("2小时", text(a, R.id.tv_time));
		assertEquals("4小时起请假", sure(a));
		// Adding day 11 gives "1天2小时", refused with "半天起请假". Moving the end to 13:00 gives
		// "1天4小时", which is still refused and does not finish the screen.
		tap(a, 11);
		assertEquals("1天2小时", text(a, R.id.tv_time));
		assertEquals("半天起请假", sure(a));
		pickTime(a, R.id.iv_end_time, 13, 0);
		assertEquals("1天4小时", text(a, R.id.tv_time));
		assertEquals("半天起请假", sure(a));
		assertFalse(a.isFinishing());
		// tv_remove_date clears the days but keeps the 13:00 end. Day 11 alone then shows "4小时",
		// is accepted, and returns hours 4.
		a.findViewById(R.id.tv_remove_date).performClick();
		tap(a, 11);
		assertEquals("4小时", text(a, R.id.tv_time));
		assertEquals(null, sure(a));
		assertEquals(4, shadowOf(a).getResultIntent().getIntExtra("hours", 0));
	}

	private static void tap(ApplyLeaveDateActivity a, int day) {
		((MyCalendarPager) a.findViewById(R.id.mcp_calendar)).getCurrentDateView().findViewWithTag(day).performClick();
	}

	private static void pickTime(ApplyLeaveDateActivity a, int icon, int hour, int minute) {
		a.findViewById(icon).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((LoopView) d.findViewById(R.id.loop_hour)).setInitPosition(hour);
		((LoopView) d.findViewById(R.id.loop_min)).setInitPosition(minute);
		d.findViewById(R.id.tx_finish).performClick();
	}

	/** 点确定，返回这时的提示（没有提示时为null） */
	private static String sure(ApplyLeaveDateActivity a) {
		ShadowToast.reset();
		a.findViewById(R.id.btn_sure).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
