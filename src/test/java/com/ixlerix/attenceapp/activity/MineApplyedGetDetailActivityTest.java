/*
 * Tests the approver's detail screen. It opens from the pending-approvals list or directly from a
 * record passed as "applyed". decide() types a remark, clicks agree or refuse and waits for the
 * screen to close. The first test follows an HR approval: the stored record, the approver's
 * pending and handled tabs, and the applicant's own list. The second test covers a department-step
 * refusal and a two-step device unbinding, then shows that deciding an already refused record
 * fails and leaves the screen open.
 */
package com.ixlerix.attenceapp.activity;

import static com.ixlerix.attenceapp.activity.ApplyMyApplyActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.Applies;

public class MineApplyedGetDetailActivityTest extends AppTest {

	private Activity open(Intent intent) {
		return Robolectric.buildActivity(MineApplyedGetDetailActivity.class, intent).setup().get();
	}

	private Activity open(JsonObject apply) throws Exception {
		return open(new Intent(RuntimeEnvironment.getApplication(), MineApplyedGetDetailActivity.class).putExtra("applyed", Applies.bean(apply)));
	}

	/**
	 * The remark is set before clicking so it is sent with the decision; an empty string is used
	 * where no remark matters.
	 */
	private void decide(Activity activity, int button, String remark) throws Exception {
		((EditText) activity.findViewById(R.id.et_reason)).setText(remark);
		activity.findViewById(button).performClick();
		waitFor(activity::isFinishing);
	}

	@Test
	public void hrApprovesWithRemarkAndListsMoveTheItem() throws Exception {
		// A leave whose department step is already done (status 1), so the HR user logged in next
		// handles the last step.
		JsonObject apply = Applies.add(server, "13800000001", 1, 1, "LeaveType", "1", "LeaveHours", "4", "LeaveReason", "调休",
				"deptAprvTime", "2017/05/21 10:00:00");
		login("13800000003");
		ActivityController<ApplyMyApplyedActivity> approvals = Robolectric.buildActivity(ApplyMyApplyedActivity.class).setup();
		ListView list = (ListView) approvals.get().findViewById(R.id.my_applyed_list_view);
		waitFor(() -> list.getCount() == 2);
		// Opens the item at position 1 once two rows show; the detail screen is built from the
		// intent the list started.
		list.performItemClick(null, 1, 1);
		Activity detail = open(shadowOf(approvals.get()).getNextStartedActivity());
		View screen = detail.getWindow().getDecorView();
		assertEquals("我审批的", text(screen, R.id.tv_content));
		assertEquals("调休4小时", text(screen, R.id.tv_days));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_bottom).getVisibility());
		ListView line = (ListView) detail.findViewById(R.id.lv_apply_detail);
		// Two entries: the applicant first, then the step still waiting.
		waitFor(() -> line.getAdapter() != null && line.getCount() == 2);
		assertEquals("张伟", text(line.getAdapter().getView(0, null, line), R.id.tv_name));
		assertEquals("等待审核", text(line.getAdapter().getView(1, null, line), R.id.tv_wait_sh));
		decide(detail, R.id.ll_agree, "同意调休");
		assertEquals(2, apply.get("status").getAsInt());
		// Final approval gives status 2 and stores the remark.
		assertEquals("同意调休", apply.get("remarks").getAsString());

		// Pausing and resuming reloads the pending list, which drops from 2 rows to 1 after the
		// decision; the handled tab then shows it as approved.
		approvals.pause().resume();
		waitFor(() -> list.getCount() == 1);
		approvals.get().findViewById(R.id.btn_dealed).performClick();
		waitFor(() -> list.getCount() == 2);
		assertEquals("审核通过", text(list.getAdapter().getView(1, null, list), R.id.content));

		login("13800000001");
		ApplyMyApplyActivity mine = Robolectric.setupActivity(ApplyMyApplyActivity.class);
		mine.findViewById(R.id.btn_checked).performClick();
		ListView mineList = (ListView) mine.findViewById(R.id.my_apply_list_view);
		waitFor(() -> mineList.getCount() == 2);
		// The applicant's checked tab shows the approver's name with the result.
		assertEquals("王芳审核通过", text(mineList.getAdapter().getView(1, null, mineList), R.id.content));
	}

	@Test
	public void departmentStepRefusalUnbindingAndDecidedApplication() throws Exception {
		login("13800000002");
		JsonObject leave = Applies.add(server, "13800000001", 1, 0, "LeaveType", "2", "LeaveHours", "8");
		// The department approver refuses a status 0 leave: status becomes -1, the remark is
		// stored, and deptAprvTime is filled in.
		decide(open(leave), R.id.ll_refuse, "材料不全");
		assertEquals(-1, leave.get("status").getAsInt());
		assertEquals("材料不全", leave.get("remarks").getAsString());
		assertFalse(leave.get("deptAprvTime").getAsString().isEmpty());

		JsonObject unbind = Applies.add(server, "13800000002", 5, 0);
		// User 2 approves the department step of their own unbinding request; status moves to 1
		// but the device id is still bound.
		decide(open(unbind), R.id.ll_agree, "");
		assertEquals(1, unbind.get("status").getAsInt());
		assertEquals("A1000000000002", server.store().user("2").get("deviceId").getAsString());
		login("13800000003");
		Activity hr = open(unbind);
		// 解绑的是申请人李娜的设备，不是审批人自己的
		waitFor(() -> "李娜(华为 P9)".equals(text(hr.getWindow().getDecorView(), R.id.tv_unbunding_content)));
		decide(hr, R.id.ll_agree, "");
		// The second approval (status 2) clears the applicant's deviceId.
		assertEquals(2, unbind.get("status").getAsInt());
		assertEquals("", server.store().user("2").get("deviceId").getAsString());

		Activity again = open(leave);
		// Agreeing to the already refused leave is expected to fail: the button is re-enabled, the
		// screen stays open, refuse stays enabled and the status remains -1.
		again.findViewById(R.id.ll_agree).performClick();
		waitFor(() -> again.findViewById(R.id.ll_agree).isEnabled());
		assertFalse(again.isFinishing());
		assertTrue(again.findViewById(R.id.ll_refuse).isEnabled());
		assertEquals(-1, leave.get("status").getAsInt());
	}
}
