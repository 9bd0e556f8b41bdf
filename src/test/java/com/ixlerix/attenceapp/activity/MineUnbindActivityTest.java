/*
 * Checks the phone-unbinding request screen. It loads a department approver and an HR approver,
 * then sends a reason and photos as an apply record of type 5. open waits for the department
 * approver's name, so later clicks don't race the role lookup. The refusal tests cover a missing
 * HR role, a server failure after the user is removed, and a role reply naming an unknown user;
 * each ends in a message and stores nothing.
 */
package com.ixlerix.attenceapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MineUnbindActivityTest extends AppTest {

	/** 打开页面，等部门审批人显示 */
	private MineUnbindActivity open() throws Exception {
		final MineUnbindActivity activity = Robolectric.setupActivity(MineUnbindActivity.class);
		// The department approver's name appearing shows that the role lookup has finished.
		waitFor(() -> "李娜".equals(((TextView) activity.findViewById(R.id.tv_dept_name)).getText().toString()));
		return activity;
	}

	@Test
	public void sendsReasonAndPhotoToBothApprovers() throws Exception {
		login("13800000001");
		final MineUnbindActivity activity = open();
		waitFor(() -> "王芳".equals(((TextView) activity.findViewById(R.id.tv_hr_name)).getText().toString()));
		((EditText) activity.findViewById(R.id.et_unbind_cause)).setText("换了新手机");
		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		// Clicking grid item 0 opens the chooser popup that choosePicture answers.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		shadowOf(activity).receiveResult(MineMessageSetActivityTest.choosePicture(activity, R.id.btn_pick_photo),
				Activity.RESULT_OK, MineMessageSetActivityTest.galleryResult());
		// The gallery photo is expected to add a grid item, bringing the count to 2.
		assertEquals(2, grid.getAdapter().getCount());
		activity.findViewById(R.id.btn_save).performClick();
		waitFor(activity::isFinishing);
		JsonObject apply = server.store().find("applies", "type", "5");
		assertEquals("换了新手机", apply.get("reason").getAsString());
		assertEquals("2", apply.get("deptApprover").getAsString());
		assertEquals("3", apply.get("hrApprover").getAsString());
		assertFalse(apply.get("picInfo").getAsString().isEmpty());
	}

	@Test
	public void refusesWithoutHrApproverAndReportsRefusedRequest() throws Exception {
		login("13800000001");
		// Without the StaffManager role no HR approver is found, so saving must stop locally.
		server.store().list("roles").remove(server.store().find("roles", "roleType", "StaffManager"));
		MineUnbindActivity activity = open();
		settle();
		activity.findViewById(R.id.btn_save).performClick();
		assertEquals("缺少审批人", ShadowToast.getTextOfLatestToast());

		server.reset();
		final MineUnbindActivity again = open();
		waitFor(() -> "王芳".equals(((TextView) again.findViewById(R.id.tv_hr_name)).getText().toString()));
		// Removing user 1 after the approvers are shown makes the server refuse the request.
		server.store().list("users").remove(server.store().user("1"));
		again.findViewById(R.id.btn_save).performClick();
		waitForToast("手机解绑失败");
		assertTrue(again.findViewById(R.id.btn_save).isEnabled());
		assertNull(server.store().find("applies", "type", "5"));
	}

	@Test
	public void aSingleApproverWhoIsNotFoundStopsSaving() throws Exception {
		login("13800000001");
		// The raw reply lists only a StaffManager role whose userId 99 matches no user, so the
		// screen should treat the approver as missing.
		server.replyRaw("Role/GetSysRole", "[{\"userId\":\"99\",\"type\":\"StaffManager\"}]");
		MineUnbindActivity activity = Robolectric.setupActivity(MineUnbindActivity.class);
		// Used in place of waiting for a name, since no approver name will ever appear here.
		letRepliesLand();
		activity.findViewById(R.id.btn_save).performClick();
		assertEquals("缺少审批人", ShadowToast.getTextOfLatestToast());
	}
}
