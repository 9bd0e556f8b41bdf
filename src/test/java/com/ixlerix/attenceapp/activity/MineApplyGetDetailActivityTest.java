/*
 * Checks how the applicant's detail screen renders each apply type from a record passed as the
 * "apply" extra. It covers a leave with picture and approval line, overtime, a late-arrival
 * exception, a field exception with address, and a device-unbinding request. Each case adds a
 * record through Applies.add and opens a fresh activity for it. Displayed text is derived from the
 * raw fields, for example hours are turned into days and hours, and dates are reformatted.
 */
package com.ixlerix.attenceapp.activity;

import static com.ixlerix.attenceapp.activity.ApplyMyApplyActivityTest.text;
import static org.junit.Assert.assertEquals;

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

import server.Applies;

public class MineApplyGetDetailActivityTest extends AppTest {

	/**
	 * Does not log in; callers log in first, because the screen reads the current user.
	 */
	private Activity open(JsonObject apply) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineApplyGetDetailActivity.class);
		return Robolectric.buildActivity(MineApplyGetDetailActivity.class, intent.putExtra("apply", Applies.bean(apply))).setup().get();
	}

	@Test
	public void showsLeaveWithPictureAndApprovalLine() throws Exception {
		login("13800000001");
		// LeaveHours 12 is shown as 1 day 4 hours, which is 12 = 8 + 4, an 8-hour day.
		Activity activity = open(Applies.add(server, "13800000001", 1, 1, "LeaveType", "2", "LeaveStartTime", "20170522 09:00",
				"LeaveEndTime", "20170523 13:00", "LeaveHours", "12", "LeaveReason", "家中有事", "picInfo", "upload/apply/1.jpg",
				"deptAprvTime", "2017/05/21 10:00:00"));
		assertEquals("请假", text(activity.getWindow().getDecorView(), R.id.tv_title));
		assertEquals("事假", text(activity.getWindow().getDecorView(), R.id.tv_type_name));
		assertEquals("20170522 09:00", text(activity.getWindow().getDecorView(), R.id.tv_start_time));
		assertEquals("请假1天4小时", text(activity.getWindow().getDecorView(), R.id.tv_days));
		assertEquals("家中有事", text(activity.getWindow().getDecorView(), R.id.tv_reason));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_reason_img).getVisibility());
		ListView line = (ListView) activity.findViewById(R.id.lv_apply_detail);
		// The approval line fills in after a server reply, so wait for an adapter with three rows:
		// applicant, department step already passed, and the next step still pending.
		waitFor(() -> line.getAdapter() != null && line.getCount() == 3);
		String[][] rows = { { "我", "发起申请" }, { "李娜", "审核通过" }, { "王芳", "等待审核" } };
		for (int i = 0; i < 3; i++) {
			View row = line.getAdapter().getView(i, null, line);
			assertEquals(rows[i][0], text(row, R.id.tv_name));
			assertEquals(rows[i][1], text(row, R.id.tv_wait_sh));
		}
		// Row 1, the passed department step, shows the record's deptAprvTime unchanged.
		assertEquals("2017/05/21 10:00:00", text(line.getAdapter().getView(1, null, line), R.id.tv_date));
	}

	@Test
	public void showsOvertimeExceptionAndUnbindingFields() throws Exception {
		login("13800000001");
		Activity ot = open(Applies.add(server, "13800000001", 2, 0, "OTType", "1", "OTAtndDate", "2017-05-20", "OTStartTime", "09:00",
				"OTEndTime", "12:00", "OTHours", "3", "OTReason", "上线"));
		assertEquals("周末加班", text(ot.getWindow().getDecorView(), R.id.tv_type_name));
		// The end label joins OTAtndDate with OTEndTime, giving 2017-05-20 12:00.
		assertEquals("2017-05-20 12:00", text(ot.getWindow().getDecorView(), R.id.tv_end_time));
		assertEquals("加班3小时", text(ot.getWindow().getDecorView(), R.id.tv_days));
		Activity late = open(Applies.add(server, "13800000001", 3, 0, "abnorType", "0", "abnorAtndType", "1", "abnorAtndTime", "-15",
				"abnorDate", "20170522", "abnorReason", "地铁故障"));
		assertEquals("迟到", text(late.getWindow().getDecorView(), R.id.tv_title));
		// abnorAtndTime -15 is shown without its sign as 15 minutes of lateness to clear, and
		// abnorDate 20170522 is reformatted as 2017/05/22.
		assertEquals("消迟到15分", text(late.getWindow().getDecorView(), R.id.tv_start_time));
		assertEquals("2017/05/22", text(late.getWindow().getDecorView(), R.id.tv_days));
		Activity out = open(Applies.add(server, "13800000001", 3, 0, "abnorType", "2", "abnorAtndType", "2", "abnorAtndTime", "18:00",
				"abnorDate", "20170522", "abnorAddress", "上海市浦东新区张江路1号"));
		// With abnorType 2 the time is labelled as the off-duty punch, and the address row becomes
		// visible with abnorAddress.
		assertEquals("下班：18:00", text(out.getWindow().getDecorView(), R.id.tv_start_time));
		assertEquals(View.VISIBLE, out.findViewById(R.id.rl_address).getVisibility());
		assertEquals("上海市浦东新区张江路1号", text(out.getWindow().getDecorView(), R.id.tv_type_address));
		Activity unbind = open(Applies.add(server, "13800000001", 5, 0, "reason", "换手机"));
		assertEquals(View.GONE, unbind.findViewById(R.id.layout_other).getVisibility());
		assertEquals(View.VISIBLE, unbind.findViewById(R.id.rl_unbunding).getVisibility());
		// Type 5 hides the general layout and shows the unbinding block: the applicant's name
		// followed by parentheses with nothing between them.
		assertEquals("张伟()", text(unbind.getWindow().getDecorView(), R.id.tv_unbunding_content));
		assertEquals("换手机", text(unbind.getWindow().getDecorView(), R.id.tv_reason));
	}
}
