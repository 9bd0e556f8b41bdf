/*
 * Robolectric tests of the attendance tab. They cover the monthly list of shift rows with clock
 * times and exception buttons, month arrows across a year, and the statistics view with overtime
 * and time-off totals, pie charts, expandable lists and a month picker. openAttence keeps the
 * activity and the tab's root view in fields that list, row, rowOf, text and chart all read.
 * Records and approved applications are written into the server store before the tab loads, and
 * waitFor polls for the asynchronous replies.
 */
package com.ixlerix.attenceapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.JsonObject;
import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.activity.ApplyExceptionAttenceActivity;
import com.ixlerix.attenceapp.activity.MyOutWorkActivity;
import com.ixlerix.attenceapp.base.MyApplication;
import com.ixlerix.attenceapp.bean.AttendAllBean;
import com.ixlerix.attenceapp.widget.wheel.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import server.Applies;

public class AttencePageFragmentTest extends AppTest {

	private HomeActivity activity;
	private View page;

	/** 登录张伟（每天两个班次），打开考勤标签 */
	private void openAttence() {
		login("13800000001");
		activity = ApplyPageFragmentTest.open(R.id.liner_attence).get();
		// The tab's root is taken as the parent of the detail layout, so lookups stay inside this
		// page. It must be re-read if the fragment's view is recreated.
		page = (View) activity.findViewById(R.id.layout_attence_mx).getParent();
	}

	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String day(Calendar c) {
		// yyyyMMdd is the day form used for shiftDate and inside shiftViewId.
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	/** 本月1日前移months个月 */
	private static Calendar month(int months) {
		// Setting day 1 before moving makes the result the first of the target month, which tests
		// use for its title and its first-day row.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, months);
		return c;
	}

	private void record(String day, int atndType, String time, String status) {
		// Stores one record for user 1 on shift 1 of the day. Its shiftViewId follows the
		// "1-day-1" form that rowOf searches for. Tests pass atndType 1 for clock-in and 2 for
		// clock-out.
		JsonObject r = new JsonObject();
		r.addProperty("userId", "1");
		r.addProperty("shiftDate", day);
		r.addProperty("shiftViewId", "1-" + day + "-1");
		r.addProperty("atndTime", time);
		r.addProperty("atndType", atndType);
		r.addProperty("status", status);
		r.addProperty("detailType", "1");
		server.store().add("atndRecords", r);
	}

	private ListView list() {
		return (ListView) page.findViewById(R.id.kqmx_list_view);
	}

	private View row(int position) {
		// Builds a fresh row view from the adapter instead of reading laid-out children, so any
		// position can be inspected.
		return list().getAdapter().getView(position, null, list());
	}

	/** 列表中该天班次1的行 */
	private int rowOf(String day) {
		// Searches by shiftViewId because rows run newest first, not in day order. -1 means the
		// day is not listed.
		for (int i = 0; i < list().getCount(); i++) {
			if (((AttendAllBean) list().getAdapter().getItem(i)).getShiftViewId().equals("1-" + day + "-1")) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void showsRecordsOfMonthAndOpensDayAndExceptionForm() throws Exception {
		Calendar now = Calendar.getInstance();
		String today = day(now);
		record(today, 1, "09:20", "-1");
		openAttence();
		// The user has two shifts a day and days are listed up to today, e.g. on the 15th the list
		// holds 30 rows.
		waitFor(() -> list().getAdapter() != null && list().getCount() == 2 * now.get(Calendar.DAY_OF_MONTH));
		assertEquals(new SimpleDateFormat("yyyy年MM月").format(now.getTime()), text(page, R.id.tv_date));
		// Row 0 is today, so the list runs newest first.
		assertEquals(today, ((AttendAllBean) list().getAdapter().getItem(0)).getShiftDate());
		View todayRow = row(rowOf(today));
		assertEquals("09:20", text(todayRow, R.id.tv_sb_time));
		// Only a clock-in record exists, so the clock-out side shows the not-clocked text. The
		// late clock-in shows no exception button.
		assertEquals("下班未打卡", text(todayRow, R.id.tv_xb_time));
		assertEquals(View.GONE, todayRow.findViewById(R.id.btn_sb_exception).getVisibility());
		// Tapping the row opens the out-work screen for that date and sets the shared
		// outWorkAttenceFlag to 1.
		todayRow.findViewById(R.id.layout_attence).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyOutWorkActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(today, detail.getStringExtra("attendDate"));
		assertEquals(1, MyApplication.outWorkAttenceFlag);

		Calendar prior = month(-1);
		page.findViewById(R.id.layout_prior_month).performClick();
		assertEquals(new SimpleDateFormat("yyyy年MM月").format(prior.getTime()), text(page, R.id.tv_date));
		// A past month lists every day, so it has twice its day count, e.g. 56 rows for a 28-day
		// February.
		waitFor(() -> list().getCount() == 2 * prior.getActualMaximum(Calendar.DAY_OF_MONTH));
		String first = day(prior);
		View firstRow = row(rowOf(first));
		assertEquals("上班未打卡", text(firstRow, R.id.tv_sb_time));
		// On a day with no records, the clock-out exception button opens the form. The form gets
		// the row's bean and workFlag 2, and exceptionAttenceFlag is set to 1.
		firstRow.findViewById(R.id.btn_xb_exception).performClick();
		Intent form = shadowOf(activity).getNextStartedActivity();
		assertEquals(ApplyExceptionAttenceActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("1-" + first + "-1", ((AttendAllBean) form.getSerializableExtra("attendAllBean")).getShiftViewId());
		assertEquals(2, form.getIntExtra("workFlag", 0));
		assertEquals(1, MyApplication.exceptionAttenceFlag);

		record(first, 2, "18:05", "0");
		// After a clock-out record is added, refresh must show its time and hide that side's
		// exception button.
		page.findViewById(R.id.tv_fresh).performClick();
		waitFor(() -> "18:05".equals(text(row(rowOf(first)), R.id.tv_xb_time)));
		assertEquals(View.GONE, row(rowOf(first)).findViewById(R.id.btn_xb_exception).getVisibility());
	}

	@Test
	public void recreatedPageViewShowsTheRecordsAgain() throws Exception {
		openAttence();
		waitFor(() -> list().getAdapter() != null && list().getCount() > 0);
		Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
		// Detaching and attaching the same fragment rebuilds its view, so page is read again from
		// the fragment because the old view tree is gone.
		activity.getSupportFragmentManager().beginTransaction().detach(fragment).attach(fragment).commit();
		shadowOf(Looper.getMainLooper()).idle();
		page = fragment.getView();
		waitFor(() -> list().getAdapter() != null && list().getCount() > 0);
	}

	/** 点月份箭头：标题是该月，等该月的明细到达（未来的月没有明细） */
	private void arrow(int id, Calendar month) throws Exception {
		page.findViewById(id).performClick();
		assertEquals(new SimpleDateFormat("yyyy年MM月").format(month.getTime()), text(page, R.id.tv_date));
		String prefix = new SimpleDateFormat("yyyyMM").format(month.getTime());
		// Future months must be empty. Otherwise the wait ends only when the first row's date has
		// the month's yyyyMM prefix, which shows that the new month's reply replaced the old list.
		waitFor(() -> month.after(Calendar.getInstance()) ? list().getCount() == 0
				: list().getCount() > 0 && ((AttendAllBean) list().getAdapter().getItem(0)).getShiftDate().startsWith(prefix));
	}

	@Test
	public void monthArrowsCrossTheYearApprovedExceptionShowsAndFutureMonthIsEmpty() throws Exception {
		// December 2 of last year, which is always a past month.
		String december = (Calendar.getInstance().get(Calendar.YEAR) - 1) + "1202";
		// 通过的漏打卡申请：那天显示申请的时间，不再有异常考勤
		Applies.add(server, "13800000001", 3, 2, "abnorType", "1", "abnorAtndType", "1", "abnorAtndTime", "09:05",
				"abnorDate", december, "shiftViewId", "1-" + december + "-1");
		openAttence();
		waitFor(() -> list().getAdapter() != null && list().getCount() > 0);
		// MONTH is zero-based, so months is the current month's number, e.g. 3 in March. Stepping
		// back that many times ends on last December, crossing the year.
		int months = Calendar.getInstance().get(Calendar.MONTH) + 1;
		for (int i = 1; i <= months; i++) {
			arrow(R.id.layout_prior_month, month(-i));
		}
		// December has 31 days with two shifts each, hence 62 rows.
		assertEquals(62, list().getCount());
		assertEquals("09:05", text(row(rowOf(december)), R.id.tv_sb_time));
		assertEquals(View.GONE, row(rowOf(december)).findViewById(R.id.btn_sb_exception).getVisibility());
		// The next day has no approved application, so it still shows the missing clock-in, which
		// confines the approval to its own date.
		assertEquals("上班未打卡", text(row(rowOf(december.replace("1202", "1203"))), R.id.tv_sb_time));
		// Steps forward from last December with i from 1 - months to 1, so the final month is next
		// month, which must be empty.
		for (int i = 1 - months; i <= 1; i++) {
			arrow(R.id.layout_next_month, month(i));
		}

		// 服务端不通：提示网络请求失败
		System.setProperty("attence.server", server.baseUrl() + "none/");
		page.findViewById(R.id.tv_fresh).performClick();
		waitForToast("网络请求失败");
	}

	private void approved(String mobile, int type, String... keys) {
		// Status 2 marks the application approved. keys are field name and value pairs handed to
		// Applies.add.
		Applies.add(server, mobile, type, 2, keys);
	}

	private PieChart chart(int id) {
		return (PieChart) page.findViewById(id);
	}

	@Test
	public void showsStatisticsOfMonthAndOfPickedMonth() throws Exception {
		String today = day(Calendar.getInstance());
		Calendar prior = month(-1);
		// Today has 3 h overtime plus 2 h of leave type 1 and 8 h of leave type 2, and last month
		// has 5 h overtime. The month shows 3 h overtime and 2 h off. The totals show 8 h overtime
		// and 6 h left after the 2 h off. Leave type 2 counts in neither.
		approved("13800000001", 2, "OTAtndDate", today, "OTStartTime", today + " 18:00", "OTEndTime", today + " 21:00",
				"OTHours", "3", "OTReason", "版本上线");
		approved("13800000001", 2, "OTAtndDate", day(prior), "OTHours", "5");
		approved("13800000001", 1, "LeaveType", "1", "LeaveAtndDate", today, "LeaveStartTime", today + " 09:00",
				"LeaveEndTime", today + " 11:00", "LeaveHours", "2", "LeaveReason", "调休");
		approved("13800000001", 1, "LeaveType", "2", "LeaveAtndDate", today, "LeaveHours", "8");
		openAttence();
		page.findViewById(R.id.rb_attence_tj).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout_attence_tj).getVisibility());
		waitFor(() -> "3小时".equals(text(page, R.id.tv_jb_hours)));
		assertEquals((Calendar.getInstance().get(Calendar.MONTH) + 1) + "月", text(page, R.id.tv_months));
		assertEquals("2小时", text(page, R.id.tv_tx_hours));
		assertEquals("8小时", text(page, R.id.tv_jb_time));
		assertEquals("2小时", text(page, R.id.tv_tx_time));
		assertEquals("6小时", text(page, R.id.tv_sy_time));
		assertEquals("加班\n8h", chart(R.id.pie_chart_jb).getCenterText());
		assertEquals("调休\n2h", chart(R.id.pie_chart_tx).getCenterText());
		assertEquals("汇总\n6h", chart(R.id.pie_chart_hz).getCenterText());
		// A chart with a non-zero value has one orange colour. The grey checked later is used when
		// the value is zero.
		assertEquals(Arrays.asList(Color.rgb(255, 147, 2)), chart(R.id.pie_chart_jb).getData().getDataSet().getColors());
		ListView jb = (ListView) page.findViewById(R.id.jb_list_view);
		assertEquals(1, jb.getCount());
		// List rows show only the HH:mm parts of the start and end times.
		assertEquals("18:00~21:00", text(jb.getAdapter().getView(0, null, jb), R.id.tv_jb_time));
		ListView tx = (ListView) page.findViewById(R.id.tx_list_view);
		assertEquals(1, tx.getCount());
		assertEquals("09:00~11:00", text(tx.getAdapter().getView(0, null, tx), R.id.tv_jb_time));

		page.findViewById(R.id.tv_months).performClick();
		// The picker is read from Robolectric's latest popup window. The year wheel's index is the
		// year minus 1950, and the month wheel's index is the zero-based month. The view with id
		// cancel carries the confirm text, so clicking it applies the picked month.
		View pick = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) pick.findViewById(R.id.year)).setCurrentItem(prior.get(Calendar.YEAR) - 1950);
		((WheelView) pick.findViewById(R.id.month)).setCurrentItem(prior.get(Calendar.MONTH));
		assertEquals("确定", ((TextView) pick.findViewById(R.id.cancel)).getText().toString());
		pick.findViewById(R.id.cancel).performClick();
		assertEquals((prior.get(Calendar.MONTH) + 1) + "月", text(page, R.id.tv_months));
		// Last month has only the 5 h overtime, so the remainder is 5 h and the empty time-off
		// chart turns grey.
		waitFor(() -> "5小时".equals(text(page, R.id.tv_jb_hours)));
		assertEquals("0小时", text(page, R.id.tv_tx_hours));
		assertEquals("5小时", text(page, R.id.tv_sy_time));
		assertEquals("汇总\n5h", chart(R.id.pie_chart_hz).getCenterText());
		assertEquals(Arrays.asList(Color.rgb(239, 239, 239)), chart(R.id.pie_chart_tx).getData().getDataSet().getColors());
		assertEquals(0, tx.getCount());

		server.replyRaw("user/GetStatistics", "{}"); // 再选的月没有统计
		page.findViewById(R.id.tv_months).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cancel).performClick();
		// An empty statistics reply must reset every figure to zero instead of keeping the
		// previous month's.
		waitFor(() -> "0小时".equals(text(page, R.id.tv_jb_hours)));
		assertEquals("0小时", text(page, R.id.tv_sy_time));
		assertEquals("加班\n0h", chart(R.id.pie_chart_jb).getCenterText());
	}

	@Test
	public void listsShowFourRowsUntilMoreAndPickerCancelKeepsMonth() throws Exception {
		String today = day(Calendar.getInstance());
		// Five one-hour overtime entries and five one-hour leave entries today give five rows in
		// each list and 5 h of overtime.
		for (int i = 1; i <= 5; i++) {
			approved("13800000001", 2, "OTAtndDate", today, "OTHours", "1");
			approved("13800000001", 1, "LeaveType", "1", "LeaveAtndDate", today, "LeaveHours", "1");
		}
		openAttence();
		page.findViewById(R.id.rb_attence_tj).performClick();
		waitFor(() -> "5小时".equals(text(page, R.id.tv_jb_hours)));
		// Each pair is a more-toggle and its list. The list starts capped at four rows, the first
		// tap shows all five and the second collapses it again.
		for (int[] ids : new int[][] { { R.id.ll_jb_more, R.id.jb_list_view }, { R.id.ll_tj_more, R.id.tx_list_view } }) {
			ListView lv = (ListView) page.findViewById(ids[1]);
			assertEquals(4, lv.getCount());
			page.findViewById(ids[0]).performClick();
			assertEquals(5, lv.getCount());
			page.findViewById(ids[0]).performClick();
			assertEquals(4, lv.getCount());
		}
		// 5 h overtime minus 5 h off leaves 0 h, and a zero summary chart is grey.
		assertEquals("汇总\n0h", chart(R.id.pie_chart_hz).getCenterText());
		assertEquals(Arrays.asList(Color.rgb(239, 239, 239)), chart(R.id.pie_chart_hz).getData().getDataSet().getColors());

		String months = text(page, R.id.tv_months);
		page.findViewById(R.id.tv_months).performClick();
		View pick = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) pick.findViewById(R.id.month)).setCurrentItem(month(-1).get(Calendar.MONTH));
		// The set button closes the popup without applying the moved wheel, so the month label and
		// 5 h stay.
		pick.findViewById(R.id.set).performClick();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		settle();
		assertEquals(months, text(page, R.id.tv_months));
		assertEquals("5小时", text(page, R.id.tv_jb_hours));
	}
}
