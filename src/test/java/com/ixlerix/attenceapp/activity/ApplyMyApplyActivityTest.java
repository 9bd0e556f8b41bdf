/*
 * Tests ApplyMyApplyActivity, which lists the logged-in user's own applications under three tabs.
 * Applies.add seeds the fake server with a type, a status and optional time fields. The first test
 * checks row titles, status texts, relative times and which screen each row opens. untilDateQueued
 * runs the main looper one task at a time until message 25 is queued. That lets the second test
 * click a tab after the list has arrived but before the adapter is built.
 */
package com.ixlerix.attenceapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.bean.UserApplyBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Applies;

public class ApplyMyApplyActivityTest extends AppTest {

	/**
	 * Reads a TextView from a list row; ApplyMyApplyedActivityTest uses it too.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsEachTabNewestFirstAndOpensDetail() throws Exception {
		login("13800000001");
		Applies.add(server, "13800000001", 1, 0, "createTime", "2017/05/20 09:00:00");
		Applies.add(server, "13800000001", 2, 1);
		Applies.add(server, "13800000001", 5, 2, "deptAprvTime", "2017/05/21 10:00:00", "hrAprvTime", "2017/05/21 11:00:00");
		Applies.add(server, "13800000001", 4, -1, "deptAprvTime", "2017/05/21 10:00:00");
		ApplyMyApplyActivity activity = Robolectric.setupActivity(ApplyMyApplyActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.my_apply_list_view);
		// Four applications are seeded, but the first tab is expected to show three rows.
		waitFor(() -> list.getCount() == 3);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("加班", text(row, R.id.title));
		assertEquals("等待王芳审核", text(row, R.id.content));
		// The overtime application has no createTime, and its row shows "刚刚".
		assertEquals("刚刚", text(row, R.id.time));
		assertEquals("请假", text(list.getAdapter().getView(2, null, list), R.id.title));
		assertEquals("等待李娜审核", text(list.getAdapter().getView(2, null, list), R.id.content));
		// Clicking row 1 starts MineApplyGetDetailActivity with the application bean in "apply";
		// its type 2 identifies it.
		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(MineApplyGetDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(2, ((UserApplyBean) detail.getSerializableExtra("apply")).getType());

		activity.findViewById(R.id.btn_checked).performClick();
		waitFor(() -> list.getCount() == 2 && "手机解绑".equals(text(list.getAdapter().getView(1, null, list), R.id.title)));
		// The approved tab shows the approval text for the row that carries both approval times.
		assertEquals("王芳审核通过", text(list.getAdapter().getView(1, null, list), R.id.content));

		activity.findViewById(R.id.btn_checked_no_pass).performClick();
		waitFor(() -> list.getCount() == 2 && "加入公司".equals(text(list.getAdapter().getView(1, null, list), R.id.title)));
		assertEquals("李娜审核拒绝", text(list.getAdapter().getView(1, null, list), R.id.content));
		list.performItemClick(null, 1, 1);
		// A refused row opens MineApplyCommitActivity instead of the detail page, with status -1.
		Intent commit = shadowOf(activity).getNextStartedActivity();
		assertEquals(MineApplyCommitActivity.class.getName(), commit.getComponent().getClassName());
		assertEquals(-1, commit.getIntExtra("status", 0));
	}

	/** 主线程一次只做一件事，直到网络时间的回复（what 25）排上队：列表已到，适配器还没建 */
	static void untilDateQueued(Handler handler) throws Exception {
		// Gives up after 10 seconds.
		long end = System.currentTimeMillis() + 10000;
		while (!handler.hasMessages(25)) {
			assertTrue("等待超时", System.currentTimeMillis() < end);
			// When the looper is idle, a short sleep lets background work post. Otherwise exactly
			// one task runs, so the loop can stop between tasks before message 25 is handled.
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(5);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
	}

	@Test
	public void tabBeforeTheDateAndRefilledListKeepTheListViewInStep() throws Exception {
		login("13800000001");
		Applies.add(server, "13800000001", 1, 0);
		Applies.add(server, "13800000001", 2, 2);
		Applies.add(server, "13800000001", 3, 2);
		ApplyMyApplyActivity activity;
		synchronized (server) {// 页面建好前服务端不回复（否则回复和网络时间可能在setup里就处理完）
			activity = Robolectric.setupActivity(ApplyMyApplyActivity.class);
		}
		ListView list = (ListView) activity.findViewById(R.id.my_apply_list_view);
		// 列表已到，网络时间（建适配器）还没到时点标签
		untilDateQueued(activity.handler);
		activity.findViewById(R.id.btn_checked).performClick();
		waitFor(() -> list.getCount() == 3);
		activity.findViewById(R.id.btn_checking).performClick();
		// 列表重新装好时ListView就得到通知（否则其间的布局抛IllegalStateException）
		waitFor(() -> list.getAdapter().getCount() == 2);
		// ListView's count must match the adapter's, showing it was notified when the data
		// changed.
		assertEquals(2, list.getCount());
	}
}
