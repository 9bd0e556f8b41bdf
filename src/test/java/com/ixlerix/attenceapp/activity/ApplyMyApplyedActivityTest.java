/*
 * Tests ApplyMyApplyedActivity, the approver's side, logged in as user 13800000002. Applications
 * by user 1 are seeded in waiting and handled states, plus one by user 13800000003. Rows must open
 * the detail or commit screen with the right "applyedStatus". The second test reuses
 * untilDateQueued from ApplyMyApplyActivityTest to click a tab before the adapter exists. It then
 * checks that a reload on resume keeps ListView and adapter counts in step.
 */
package com.ixlerix.attenceapp.activity;

import static com.ixlerix.attenceapp.activity.ApplyMyApplyActivityTest.text;
import static com.ixlerix.attenceapp.activity.ApplyMyApplyActivityTest.untilDateQueued;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.bean.UserApplyBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.Applies;

public class ApplyMyApplyedActivityTest extends AppTest {

	@Test
	public void listsWaitingAndHandledAndOpensDetail() throws Exception {
		login("13800000002");
		Applies.add(server, "13800000001", 1, 0, "createTime", "2017/05/20 09:00:00");
		Applies.add(server, "13800000001", 4, 0);
		Applies.add(server, "13800000001", 2, -1, "deptAprvTime", "2017/05/21 10:00:00", "updateTime", "2017/05/21 10:00:00");
		Applies.add(server, "13800000001", 3, 1, "deptAprvTime", "2017/05/22 10:00:00", "updateTime", "2017/05/22 10:00:00");
		Applies.add(server, "13800000003", 5, 0);
		ApplyMyApplyedActivity activity = Robolectric.setupActivity(ApplyMyApplyedActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.my_applyed_list_view);
		waitFor(() -> list.getCount() == 3);
		assertEquals("加入公司", text(list.getAdapter().getView(1, null, list), R.id.title));
		assertEquals("等待李娜审核", text(list.getAdapter().getView(2, null, list), R.id.content));
		// Row 2, a waiting leave, opens MineApplyedGetDetailActivity with the bean in "applyed"
		// and applyedStatus 0.
		list.performItemClick(null, 2, 2);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(MineApplyedGetDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, ((UserApplyBean) detail.getSerializableExtra("applyed")).getType());
		assertEquals(0, detail.getIntExtra("applyedStatus", -1));
		// Row 1 opens MineApplyedCommitActivity instead of the detail page.
		list.performItemClick(null, 1, 1);
		assertEquals(MineApplyedCommitActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.btn_dealed).performClick();
		// The handled tab needs three rows with "异常" at index 1 before its texts are checked.
		waitFor(() -> list.getCount() == 3 && "异常".equals(text(list.getAdapter().getView(1, null, list), R.id.title)));
		assertEquals("审核通过", text(list.getAdapter().getView(1, null, list), R.id.content));
		assertEquals("审核拒绝", text(list.getAdapter().getView(2, null, list), R.id.content));
		list.performItemClick(null, 2, 2);
		// A handled row opens the detail with applyedStatus 1, not 0.
		assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("applyedStatus", -1));
	}

	@Test
	public void tabBeforeTheDateAndReloadOnResumeKeepTheListViewInStep() throws Exception {
		login("13800000002");
		Applies.add(server, "13800000001", 1, 0);
		Applies.add(server, "13800000001", 3, 1, "deptAprvTime", "2017/05/22 10:00:00", "updateTime", "2017/05/22 10:00:00");
		ActivityController<ApplyMyApplyedActivity> controller;
		synchronized (server) {// 页面建好前服务端不回复（否则回复和网络时间可能在setup里就处理完）
			controller = Robolectric.buildActivity(ApplyMyApplyedActivity.class).setup();
		}
		ApplyMyApplyedActivity activity = controller.get();
		ListView list = (ListView) activity.findViewById(R.id.my_applyed_list_view);
		// 列表已到，网络时间（建适配器）还没到时点标签
		untilDateQueued(activity.handler);
		activity.findViewById(R.id.btn_dealed).performClick();
		waitFor(() -> list.getCount() == 2 && "异常".equals(text(list.getAdapter().getView(1, null, list), R.id.title)));

		// 从详情页回来时重新装的列表（多了一条）：ListView当时就得到通知（否则其间的布局抛IllegalStateException）
		Applies.add(server, "13800000001", 2, 1, "deptAprvTime", "2017/05/23 10:00:00", "updateTime", "2017/05/23 10:00:00");
		// Pausing and resuming makes the screen reload from the server. The application added just
		// before must appear as a third row.
		controller.pause().resume();
		waitFor(() -> list.getAdapter().getCount() == 3);
		// ListView's own count must agree with the refilled adapter.
		assertEquals(3, list.getCount());
	}
}
