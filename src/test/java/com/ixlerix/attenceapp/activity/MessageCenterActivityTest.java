/*
 * Tests the message centre and its detail list against applications seeded with Applies.add. The
 * centre has two rows, my applications and my approvals; a dot marks the second while an
 * application waits, and a click opens the detail screen with the row position. The detail screen
 * for position 0 or 1 lists one row more than there are applications, and the tests read rows from
 * index 1. The tests cover status captions, which screen a row opens, the reload after an
 * approval, refreshing after a failed or unfinished load, and rows built from recycled views.
 */
package com.ixlerix.attenceapp.activity;

import static com.ixlerix.attenceapp.activity.ApplyMyApplyActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.Applies;

public class MessageCenterActivityTest extends AppTest {

	private static View row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh view, so the row shows current data
		// without any layout pass.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void showsTwoRowsWithWaitingDotAndOpensDetail() throws Exception {
		login("13800000002");
		JsonObject apply = Applies.add(server, "13800000001", 1, 0, "LeaveHours", "8");
		ActivityController<MessageCenterActivity> centre = Robolectric.buildActivity(MessageCenterActivity.class).setup();
		ListView list = (ListView) centre.get().findViewById(R.id.lv_message);
		waitFor(() -> list.getCount() == 2);
		assertEquals("我的申请", text(row(list, 0), R.id.tv_message_title));
		// The applications row has no dot, and the approvals row shows one because another user's
		// application waits for this user.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.iv_warn).getVisibility());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.iv_warn).getVisibility());
		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(centre.get()).getNextStartedActivity();
		assertEquals(MessageCenterDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("position", 0));

		// The test edits the returned application in place and expects the centre to see the
		// change after pause and resume make it reload, so the dot goes away.
		apply.addProperty("status", -1);
		centre.pause().resume();
		waitFor(() -> row(list, 1).findViewById(R.id.iv_warn).getVisibility() == View.GONE);
	}

	@Test
	public void approvalsChainAndReloadAfterApproval() throws Exception {
		login("13800000002");
		Applies.add(server, "13800000001", 2, 1, "OTType", "0", "OTHours", "2", "deptAprvTime", "2017/05/21 10:00:00", "createTime", "2017/05/21 09:00:00");
		Applies.add(server, "13800000001", 1, 0, "LeaveType", "2", "LeaveHours", "8");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageCenterDetailActivity.class).putExtra("position", 1);
		Activity centre = Robolectric.buildActivity(MessageCenterDetailActivity.class, intent).setup().get();
		ListView list = (ListView) centre.findViewById(R.id.list_view);
		// Two applications give three rows.
		waitFor(() -> list.getCount() == 3);
		assertEquals("我的审批", text(centre.getWindow().getDecorView(), R.id.tv_title));
		assertEquals("请假申请", text(row(list, 1), R.id.message_tittle));
		assertEquals("待审核", text(row(list, 1), R.id.tv_dept));
		assertEquals("您的加班审批", text(row(list, 2), R.id.message_tittle));
		// Opening the waiting leave row starts the approval screen marked "center". Agreeing
		// finishes it, and its result is handed back through receiveResult so the list reloads
		// with the leave approved in row 1.
		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(centre).getNextStartedActivity();
		assertEquals("center", next.getStringExtra("center"));
		Activity detail = Robolectric.buildActivity(MineApplyedGetDetailActivity.class, next).setup().get();
		detail.findViewById(R.id.ll_agree).performClick();
		waitFor(detail::isFinishing);
		shadowOf(centre).receiveResult(next, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		waitFor(() -> list.getAdapter().getCount() == 3 && "您的请假审批".equals(text(row(list, 1), R.id.message_tittle)));
		assertEquals("审批通过", text(row(list, 1), R.id.tv_dept));
	}

	@Test
	public void myApplicationsChainWaitingApprovedRefused() throws Exception {
		login("13800000001");
		Applies.add(server, "13800000001", 4, -1);
		Applies.add(server, "13800000001", 5, 2);
		Applies.add(server, "13800000001", 1, 1, "LeaveType", "1", "LeaveHours", "4");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageCenterDetailActivity.class).putExtra("position", 0);
		Activity centre = Robolectric.buildActivity(MessageCenterDetailActivity.class, intent).setup().get();
		ListView list = (ListView) centre.findViewById(R.id.list_view);
		waitFor(() -> list.getCount() == 4);
		assertEquals("李娜已审核(通过)", text(row(list, 1), R.id.tv_dept));
		assertEquals("您的手机解绑申请", text(row(list, 2), R.id.message_tittle));
		assertEquals("李娜审核拒绝", text(row(list, 3), R.id.tv_dept));
		list.performItemClick(null, 1, 1);
		assertEquals(MineApplyGetDetailActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(null, 3, 3);
		assertEquals(MineApplyCommitActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refreshAfterAFailedChainOrDuringOneShowsEachStatusOnceAndKeepsTheShownList() throws Exception {
		login("13800000001");
		Applies.add(server, "13800000001", 1, 0, "LeaveType", "1", "LeaveHours", "4");
		Applies.add(server, "13800000001", 5, 2);
		Applies.add(server, "13800000001", 4, -1);
		// Requests point to an address where nothing answers, so the first load fails with a
		// network toast. Restoring the server address and tapping refresh then loads four rows.
		System.setProperty("attence.server", "http://localhost:1/");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageCenterDetailActivity.class).putExtra("position", 0);
		Activity centre = Robolectric.buildActivity(MessageCenterDetailActivity.class, intent).setup().get();
		waitForToast("网络请求失败");
		System.setProperty("attence.server", server.baseUrl());
		ListView list = (ListView) centre.findViewById(R.id.list_view);
		centre.findViewById(R.id.tv_fresh).performClick();
		waitFor(() -> list.getCount() == 4);
		// 再刷新时显示的列表不变，直到新的一轮数据到齐
		centre.findViewById(R.id.tv_fresh).performClick();
		// Right after the second refresh, the four rows already shown must stay until the new
		// round of data arrives.
		assertEquals(4, list.getAdapter().getCount());
		// 上一轮还在路上时再刷新：只显示最新一轮
		centre.findViewById(R.id.tv_fresh).performClick();
		letRepliesLand();
		// After a refresh sent while the last one was still loading, only the newest round is
		// shown, so the count stays at four rather than doubling.
		assertEquals(4, list.getAdapter().getCount());
	}

	@Test
	public void recycledRowsShowTheirOwnCaptionAndHours() throws Exception {
		// Hours given as the string "null" and distinct createTime values set the order the rows
		// are checked in: address at row 1, leave at row 2 and overtime at row 3.
		Applies.add(server, "13800000001", 3, 0, "abnorType", "2", "abnorAddress", "浦东新区", "abnorDate", "20170520", "createTime", "2017/05/22 09:00:00");
		Applies.add(server, "13800000001", 1, 0, "LeaveType", "2", "LeaveHours", "null", "createTime", "2017/05/21 09:00:00");
		Applies.add(server, "13800000001", 2, 0, "OTType", "0", "OTHours", "null", "createTime", "2017/05/20 09:00:00");
		// 我的申请（MessageCenterDetailAdapter）和我的审批（MessageCenterDetailTwoAdapter）
		for (String mobile : new String[] { "13800000001", "13800000002" }) {
			login(mobile);
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageCenterDetailActivity.class)
					.putExtra("position", "13800000001".equals(mobile) ? 0 : 1);
			ListView list = (ListView) Robolectric.buildActivity(MessageCenterDetailActivity.class, intent).setup().get().findViewById(R.id.list_view);
			waitFor(() -> list.getCount() == 4);
			assertEquals("地点：", text(row(list, 1), R.id.message_three));
			// Rows 2 and 3 are built on row 1's view as the recycled view. Each row must reset its
			// own caption and hours: the leave row shows empty hours and the overtime row hides
			// them.
			View leave = list.getAdapter().getView(2, row(list, 1), list);
			assertEquals("时长：", text(leave, R.id.message_three));
			assertEquals("", text(leave, R.id.tv_message_hours));
			View overtime = list.getAdapter().getView(3, row(list, 1), list);
			assertEquals("时长：", text(overtime, R.id.message_three));
			assertEquals(View.GONE, overtime.findViewById(R.id.tv_message_hours).getVisibility());
		}
	}
}
