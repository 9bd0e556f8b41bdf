/*
 * Robolectric tests of the notice list screen, run against the fake server store that AppTest
 * provides. Each test logs in, seeds or edits the store's notices and read marks, opens the list,
 * and then waits for the asynchronous reply before reading any rows. rows reads the laid-out child
 * views (title, date and unread dot). titles reads every bean in the adapter behind the swipe
 * list's wrapper. So rows needs children on screen, while titles only needs the adapter to be
 * loaded. One test follows a tapped row into the detail screen and back.
 */
package com.ixlerix.attenceapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.bean.NoticeInforBean;
import com.ixlerix.attenceapp.widget.swipemenulistview.SwipeMenuListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;

public class NoticeActivityTest extends AppTest {

	@Test
	public void listsNoticesNewestFirstAndReadingOneClearsItsDot() throws Exception {
		login("13800000001");
		// Records that user 1 has already read notice 1, so the store starts with one read mark
		// and only that notice should be listed without the dot.
		JsonObject read = new JsonObject();
		read.addProperty("userId", "1");
		read.addProperty("noticeId", "1");
		server.store().list("noticeReads").add(read);
		// 别的公司的和查询时间段之外的公告不列出
		server.store().list("notices").add(JsonParser.parseString("{'id':'4','companyId':'2','title':'杭州','createTime':'1496280600000'}"));
		server.store().list("notices").add(JsonParser.parseString("{'id':'5','companyId':'1','title':'旧','createTime':'1493000000000'}"));
		ActivityController<NoticeActivity> controller = Robolectric.buildActivity(NoticeActivity.class).setup();
		NoticeActivity activity = controller.get();
		SwipeMenuListView list = activity.findViewById(R.id.lv_notice);
		// Waits on the child count rather than the adapter because rows reads laid-out row views.
		// Three rows means the two extra seeded notices were left out.
		waitFor(() -> list.getChildCount() == 3);
		assertEquals("三八妇女节活动 2018-03-08 •,考勤制度调整 2017-08-15 •,端午节放假通知 2017-06-01", rows(list));

		// Tapping only records an intent. The detail screen is then built from that captured
		// intent, which also checks that the intent targets that screen.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		NoticeDetailActivity notice = Robolectric.buildActivity(NoticeDetailActivity.class, detail).setup().get();
		assertEquals("三八妇女节活动", ((TextView) notice.findViewById(R.id.tv_notice_title)).getText().toString());
		assertTrue(((TextView) notice.findViewById(R.id.tv_content)).getText().toString().startsWith("3月8日下午全体女员工放假半天，"));
		// Opening the detail screen posts a read mark, taking the store from one mark to two.
		waitFor(() -> server.store().list("noticeReads").size() == 2);
		// Pausing and resuming makes the list reload, so the first row should lose its dot.
		// startsWith leaves the later rows unchecked.
		controller.pause().resume();
		waitFor(() -> rows(list).startsWith("三八妇女节活动 2018-03-08,"));
	}

	@Test
	public void listsANoticeCreatedNowFirst() throws Exception {
		login("13800000001");
		// createTime is the current epoch milliseconds as a string, so this notice is newer than
		// every seed and falls inside the listed period.
		server.store().list("notices").add(JsonParser.parseString("{'id':'4','companyId':'1','title':'今天的通知','createTime':'" + System.currentTimeMillis() + "'}"));
		SwipeMenuListView list = Robolectric.setupActivity(NoticeActivity.class).findViewById(R.id.lv_notice);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("今天的通知,三八妇女节活动,考勤制度调整,端午节放假通知", titles(list));
	}

	@Test
	public void listsManyNoticesSharingCreationTimesNewestFirst() throws Exception {
		login("13800000001");
		JsonArray notices = server.store().list("notices");
		for (int i = 3; i < 32; i++) { // 与种子的三条依次同一时刻发布
			// i % 3 cycles through the three seeds. For i = 3..31, ten copies go to index 0, ten
			// to index 1 and nine to index 2. With the originals that gives 11, 11 and 10 of each
			// title, matching the expected counts.
			JsonObject notice = notices.get(i % 3).getAsJsonObject().deepCopy();
			// deepCopy keeps each copy's properties apart from its seed. Only the id changes, so
			// the creation times tie exactly.
			notice.addProperty("id", String.valueOf(i + 1));
			notices.add(notice);
		}
		SwipeMenuListView list = Robolectric.setupActivity(NoticeActivity.class).findViewById(R.id.lv_notice);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(String.join(",", Collections.nCopies(10, "三八妇女节活动")) + "," + String.join(",", Collections.nCopies(11, "考勤制度调整")) + ","
				+ String.join(",", Collections.nCopies(11, "端午节放假通知")), titles(list));
	}

	@Test
	public void swipeMenuPutsANoticeOnTopOrDeletesIt() throws Exception {
		login("13800000001");
		NoticeActivity activity = Robolectric.setupActivity(NoticeActivity.class);
		SwipeMenuListView list = activity.findViewById(R.id.lv_notice);
		waitFor(() -> list.getChildCount() == 3);
		// Pinning the third row moves it to the top. The delete then removes the row that is now
		// at position 1.
		menu(list, 2, "置顶");
		assertEquals("端午节放假通知,三八妇女节活动,考勤制度调整", titles(list));
		menu(list, 1, "删除");
		assertEquals("端午节放假通知,考勤制度调整", titles(list));
	}

	@Test
	public void sendScreenOpensAndGoesBack() throws Exception {
		login("13800000001");
		NoticeActivity activity = Robolectric.setupActivity(NoticeActivity.class);
		// Clicking send only records an intent. Building NoticeSendActivity from it checks the
		// target and lets its back control be tested.
		activity.findViewById(R.id.tv_send_notice).performClick();
		Intent send = shadowOf(activity).getNextStartedActivity();
		NoticeSendActivity screen = Robolectric.buildActivity(NoticeSendActivity.class, send).setup().get();
		assertEquals("发送公告", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
		screen.findViewById(R.id.layout_back).performClick();
		assertTrue(screen.isFinishing());
	}

	/** 打开一行的侧滑菜单，点其中的按钮 */
	private void menu(SwipeMenuListView list, int position, String button) throws Exception {
		// The row's menu must be opened before the search, because the button is looked up among
		// the row's own views by its label. The first match is clicked, and settle lets the
		// resulting list update finish.
		list.openMenu(position);
		ArrayList<View> found = new ArrayList<View>();
		list.getChildAt(position).findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		settle();
	}

	/** 各行的标题、日期，未读的加 • */
	private static String rows(SwipeMenuListView list) {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Each row becomes title, a space, the date and " •" only when the red point is
			// VISIBLE, and rows are comma-joined, e.g. "A 2018-03-08 •,B 2017-08-15".
			rows.append(i > 0 ? "," : "").append(((TextView) row.findViewById(R.id.tv_dept)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.tv_week)).getText())
					.append(row.findViewById(R.id.btn_red_point).getVisibility() == View.VISIBLE ? " •" : "");
		}
		return rows.toString();
	}

	private static String titles(SwipeMenuListView list) {
		// The swipe list wraps the real adapter, so unwrapping it reaches every NoticeInforBean,
		// including rows not laid out as children. This is why the long-list test can check all 32
		// titles.
		ListAdapter adapter = ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter();
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			titles.append(i > 0 ? "," : "").append(((NoticeInforBean) adapter.getItem(i)).getTitle());
		}
		return titles.toString();
	}
}
