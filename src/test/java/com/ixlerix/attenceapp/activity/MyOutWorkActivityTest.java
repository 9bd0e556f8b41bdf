/*
 * Checks the out-work list screen in its two modes. In the default mode it lists today's out-work
 * records under a fixed first row and leaves out shift punches. A day can be picked from a
 * calendar popup, and that day is kept after a pause and resume. With
 * MyApplication.outWorkAttenceFlag set to 1 and an attendDate extra, the screen becomes an
 * attendance-detail view listing every record of that date. The helpers write records straight
 * into the server store and read rows through the adapter, skipping header views, so rows are
 * counted without laying out the list.
 */
package com.ixlerix.attenceapp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.base.MyApplication;
import com.ixlerix.attenceapp.calendar.OWCalendarPager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyOutWorkActivityTest extends AppTest {

	/**
	 * outWorkAttenceFlag is a static field, so it is reset after each test to keep detail mode
	 * from leaking into other tests.
	 */
	@After
	public void ownMode() {
		MyApplication.outWorkAttenceFlag = 0;
	}

	/** 一条考勤记录，键同atnd/AtndRecord */
	private void record(String day, String time, int detailType, int atndType, String address, String shiftViewId) {
		// Records go straight into the store, so the screen only sees them on its next load.
		JsonObject r = new JsonObject();
		r.addProperty("userId", "1");
		r.addProperty("shiftDate", day);
		r.addProperty("shiftViewId", shiftViewId);
		r.addProperty("atndTime", time);
		r.addProperty("detailType", detailType);
		r.addProperty("atndType", atndType);
		r.addProperty("atndAddress", address);
		server.store().add("atndRecords", r);
	}

	/** 列表第row条数据（0是“新的一天开始了”）的文字 */
	static String row(ListView list, int row, int id) {
		// Passing null as convertView builds a fresh row view, and the index is shifted past the
		// header views that come before the data rows.
		View v = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static int rows(ListView list) {
		// A null adapter means the first load hasn't finished, and counts as no rows.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	@Test
	public void showsTodaysOutWorkAndThoseOfADayPickedOnTheCalendar() throws Exception {
		Calendar c = Calendar.getInstance();
		String today = new SimpleDateFormat("yyyyMMdd").format(c.getTime());
		// Picks the 15th, or the 16th when today is the 15th, so the picked day always differs
		// from today and stays in the current month.
		int picked = c.get(Calendar.DAY_OF_MONTH) == 15 ? 16 : 15;
		c.set(Calendar.DAY_OF_MONTH, picked);
		String pickedDay = new SimpleDateFormat("yyyyMMdd").format(c.getTime());
		record(today, "16:20", 2, 2, "上海市徐汇区漕溪北路88号", "");
		record(today, "09:10", 2, 1, "上海市静安区南京西路1266号", "");
		// detailType 1 with a shift id is a shift punch, so only two of today's three records are
		// listed.
		record(today, "09:00", 1, 1, "", "1-" + today + "-1"); // 班次打卡不是外勤
		record(pickedDay, "10:30", 2, 3, "上海市浦东新区张杨路500号", "");
		login("13800000001");
		ActivityController<MyOutWorkActivity> controller = Robolectric.buildActivity(MyOutWorkActivity.class).setup();
		MyOutWorkActivity activity = controller.get();
		ListView list = (ListView) activity.findViewById(R.id.list_view);
		// Three rows: the fixed first row plus the two out-work records.
		waitFor(() -> rows(list) == 3);
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), ((TextView) activity.findViewById(R.id.tv_date)).getText().toString());
		assertEquals("新的一天开始了", row(list, 0, R.id.tv_addrs));
		// Row 1 is 09:10 although 16:20 was added first, so the list is ordered by time.
		assertEquals("09:10", row(list, 1, R.id.tv_time));
		assertEquals("上海市静安区南京西路1266号", row(list, 1, R.id.tv_addrs));
		assertEquals("作为上班", row(list, 1, R.id.tv_addr));
		assertEquals("作为下班", row(list, 2, R.id.tv_addr));

		activity.findViewById(R.id.layout_date).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((OWCalendarPager) popup.findViewById(R.id.ot_calendar)).getCurrentDateView().findViewWithTag(picked).performClick();
		waitFor(() -> rows(list) == 2);
		assertEquals("上海市浦东新区张杨路500号", row(list, 1, R.id.tv_addrs));
		assertEquals("作为记录", row(list, 1, R.id.tv_addr));
		// A picked day is shown with a space after 年 and after 月, unlike the form shown for today;
		// 20170515 would show as 2017年 05月 15日.
		assertEquals(pickedDay.substring(0, 4) + "年 " + pickedDay.substring(4, 6) + "月 " + pickedDay.substring(6) + "日",
				((TextView) activity.findViewById(R.id.tv_date)).getText().toString());

		record(pickedDay, "11:00", 2, 3, "上海市长宁区长宁路1018号", "");
		// A record added while the screen was away must appear on resume, without the picked day
		// falling back to today.
		controller.pause().resume(); // 从添加页回来：仍是选的那天
		waitFor(() -> rows(list) == 3 && "11:00".equals(row(list, 2, R.id.tv_time)));
		assertEquals(pickedDay.substring(0, 4) + "年 " + pickedDay.substring(4, 6) + "月 " + pickedDay.substring(6) + "日",
				((TextView) activity.findViewById(R.id.tv_date)).getText().toString());
	}

	@Test
	public void attendanceDetailModeShowsEveryRecordOfTheGivenDate() throws Exception {
		record("20170522", "08:55", 1, 1, "", "1-20170522-1");
		record("20170522", "14:00", 2, 3, "上海市徐汇区漕溪北路88号", "");
		login("13800000001");
		// Set after login and before the activity starts, so the screen opens in detail mode.
		MyApplication.outWorkAttenceFlag = 1;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOutWorkActivity.class).putExtra("attendDate", "20170522");
		MyOutWorkActivity activity = Robolectric.buildActivity(MyOutWorkActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list_view);
		waitFor(() -> rows(list) == 3);
		assertEquals("考勤详情", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("2017年 05月 22日", ((TextView) activity.findViewById(R.id.tv_date)).getText().toString());
		// In detail mode the shift punch shows 总部办公室(总部标准班) and an address, while the out-work
		// record shows 外勤 and its own address.
		assertEquals("总部办公室(总部标准班)", row(list, 1, R.id.tv_addrs));
		assertEquals("上海市黄浦区人民大道200号", row(list, 1, R.id.tv_addr));
		assertEquals("外勤", row(list, 2, R.id.tv_addrs));
		assertEquals("上海市徐汇区漕溪北路88号", row(list, 2, R.id.tv_addr));
		View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		// Passing row 0's view back for row 1 checks that the adapter resets tv_addr's visibility
		// and text instead of keeping the previous row's state.
		View reused = list.getAdapter().getView(1 + list.getHeaderViewsCount(), first, list); // 复用第0行的视图
		assertEquals(View.VISIBLE, reused.findViewById(R.id.tv_addr).getVisibility());
		assertEquals("上海市黄浦区人民大道200号", ((TextView) reused.findViewById(R.id.tv_addr)).getText().toString());
	}
}
