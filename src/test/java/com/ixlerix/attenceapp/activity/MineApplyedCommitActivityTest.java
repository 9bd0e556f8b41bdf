/*
 * Tests the approver's screen for a join request, opened with the record as "applyed" plus a
 * status extra. It waits for the department, applicant and date to load. It then picks the 15th of
 * next month in the popup calendar, approves, and checks that a membership row was added. After a
 * server reset it refuses the same kind of request and checks that no member was added. Reopening
 * with status 1 shows the refused state without action buttons.
 */
package com.ixlerix.attenceapp.activity;

import static com.ixlerix.attenceapp.activity.ApplyMyApplyActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.calendar.OWCalendarPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import server.Applies;

public class MineApplyedCommitActivityTest extends AppTest {

	/**
	 * The status extra decides whether the screen offers decisions; 0 is used for pending and 1
	 * for an already handled record below.
	 */
	private Activity open(JsonObject apply, int status) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineApplyedCommitActivity.class)
				.putExtra("applyed", Applies.bean(apply)).putExtra("status", status);
		return Robolectric.buildActivity(MineApplyedCommitActivity.class, intent).setup().get();
	}

	/** 李娜申请加入杭州云启（公司2）的市场部，由该公司的HR陈明审批 */
	private JsonObject join() {
		return Applies.add(server, "13800000002", 4, 0, "companyId", "2", "deptApprover", "", "hrApprover", "4", "joinUserId", "2",
				"joinCompanyId", "2", "joinDepId", "7", "joinPosition", "市场专员");
	}

	@Test
	public void approvingJoinAddsMemberRefusingDoesNot() throws Exception {
		login("13800000004");
		JsonObject apply = join();
		Activity activity = open(apply, 0);
		View screen = activity.getWindow().getDecorView();
		// A non-empty date also means the initial date has been filled in, so the calendar click
		// below changes an existing value.
		waitFor(() -> "市场部".equals(text(screen, R.id.tv_dept)) && "李娜".equals(text(screen, R.id.tv_applyer_name))
				&& !text(screen, R.id.tv_date).isEmpty());
		assertEquals("等待审核", text(screen, R.id.tv_mine_state));
		assertEquals("13800000002", text(screen, R.id.tv_phone));
		activity.findViewById(R.id.tv_date).performClick();
		View calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		calendar.findViewById(R.id.layout_next_month).performClick();
		((OWCalendarPager) calendar.findViewById(R.id.ot_calendar)).getCurrentDateView().findViewWithTag(15).performClick();
		// The expected text follows the real clock: opened in March it expects the 15th of April,
		// and Calendar.add moves December to January of the next year.
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		assertEquals(new SimpleDateFormat("yyyy年 MM月 15日").format(next.getTime()), text(screen, R.id.tv_date));
		activity.findViewById(R.id.ll_agree).performClick();
		waitFor(activity::isFinishing);
		// Read from the same JsonObject the test added, so the server's update to status 2 is
		// visible here.
		assertEquals(2, apply.get("status").getAsInt());
		// Index 1 is the membership row for user 2 created by the approval, with company 2,
		// department 7 and the requested position.
		JsonObject member = server.store().findAll("members", "userId", "2").get(1);
		assertEquals("2", member.get("companyId").getAsString());
		assertEquals("7", member.get("depId").getAsString());
		assertEquals("市场专员", member.get("position").getAsString());

		// Resets the store so the refusal case starts without the member added above.
		server.reset();
		JsonObject refused = join();
		Activity refuse = open(refused, 0);
		refuse.findViewById(R.id.ll_refuse).performClick();
		waitFor(refuse::isFinishing);
		assertEquals(-1, refused.get("status").getAsInt());
		// Refusal sets status -1 and leaves user 2 with a single membership row.
		assertEquals(1, server.store().findAll("members", "userId", "2").size());
		Activity handled = open(refused, 1);
		assertEquals("审核拒绝", text(handled.getWindow().getDecorView(), R.id.tv_mine_state));
		assertEquals(View.GONE, handled.findViewById(R.id.ll_bottom).getVisibility());
	}
}
