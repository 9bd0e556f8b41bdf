/*
 * Exercises the join-company application screen against the test server's store. The screen opens
 * with company 2's details in the companyInfor extra. The user picks a department from a picker
 * dialog, enters a position and submits. The success case checks the stored type-4 apply record
 * and the email update. The refusal case checks the local checks in order (position, department,
 * approvers) and then a server-side failure after the company is removed. Departments and
 * approvers arrive asynchronously, so picking and submitting are retried until they take effect.
 */
package com.ixlerix.attenceapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.util.JSONUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MineJoinCompanyActivityTest extends AppTest {

	/** 以杭州云启网络有限公司的信息打开申请页 */
	private MineJoinCompanyActivity open() {
		// The extra holds company 2 in the form JSONUtil.getCompanyApply produces from its JSON
		// string, and the screen fills its fields from it.
		Intent intent = new Intent().putExtra("companyInfor", JSONUtil.getCompanyApply(server.store().company("2").toString()));
		return Robolectric.buildActivity(MineJoinCompanyActivity.class, intent).setup().get();
	}

	/** 一直点提交，直到审批人已到、申请发出（按钮变为不可用） */
	private void commit(final MineJoinCompanyActivity activity) throws Exception {
		((EditText) activity.findViewById(R.id.et_position)).setText("销售经理");
		final View button = activity.findViewById(R.id.btn_commit);
		// Clicks are refused while approvers are still loading, so the click is repeated, and a
		// disabled button is taken as the sign that the request was sent.
		waitFor(() -> {
			button.performClick();
			return !button.isEnabled();
		});
	}

	/** 打开部门选择，点一下选中项（市场部），确定；部门到达之前选不到 */
	private void pickDept(final MineJoinCompanyActivity activity) throws Exception {
		waitFor(() -> {
			activity.findViewById(R.id.tv_dept).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			View picker = dialog.findViewById(R.id.psv_depts);
			// A down and an up at the same point with no movement form a tap on the picker.
			picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
			picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
			dialog.findViewById(R.id.tv_sure).performClick();
			// Until the departments arrive, the text stays unchanged and the whole
			// open-pick-confirm sequence is tried again.
			return "市场部".equals(((TextView) activity.findViewById(R.id.tv_dept)).getText().toString());
		});
	}

	@Test
	public void sendsApplicationWithPickedDepartment() throws Exception {
		login("13800000002");
		final MineJoinCompanyActivity activity = open();
		assertEquals("杭州云启网络有限公司", ((TextView) activity.findViewById(R.id.tv_company)).getText().toString());
		pickDept(activity);
		// 再打开选择，滚到销售一组，点对话框外面关掉：仍是市场部
		activity.findViewById(R.id.tv_dept).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Uses the shared drag helper to move the picker's selection, which closing from outside
		// must not apply.
		MineApplyCommitActivityTest.dragUp(dialog.findViewById(R.id.psv_depts));
		// ACTION_OUTSIDE goes straight to the dialog, which is expected to close without
		// committing the scrolled choice.
		dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
		assertFalse(dialog.isShowing());
		assertEquals("市场部", ((TextView) activity.findViewById(R.id.tv_dept)).getText().toString());
		((EditText) activity.findViewById(R.id.et_sex)).setText("lina@yunqi.example");
		commit(activity);
		// On success the form's scroll view is hidden and a success layout is shown in its place.
		waitFor(() -> activity.findViewById(R.id.layout_success).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.sv_main).getVisibility());
		// The new apply record is found among the store's applies by its type, 4.
		JsonObject apply = server.store().find("applies", "type", "4");
		assertEquals("2", apply.get("joinUserId").getAsString());
		assertEquals("2", apply.get("joinCompanyId").getAsString());
		assertEquals("7", apply.get("joinDepId").getAsString());
		assertEquals("销售经理", apply.get("joinPosition").getAsString());
		assertEquals("4", apply.get("hrApprover").getAsString());
		// The email update is awaited on its own, because it may land after the success layout
		// appears.
		waitFor(() -> "lina@yunqi.example".equals(server.store().user("2").get("email").getAsString()));
	}

	@Test
	public void refusesWithoutPositionOrApproversAndReportsRefusedApplication() throws Exception {
		login("13800000002");
		// Without roles 5 and 6 the screen finds no approvers, so the last local check is expected
		// to end in 缺少审批人.
		server.store().list("roles").remove(server.store().find("roles", "id", "5"));
		server.store().list("roles").remove(server.store().find("roles", "id", "6"));
		MineJoinCompanyActivity activity = open();
		// Lets the department and role replies arrive before the first click, so each toast comes
		// from the local checks and not from loading.
		settle();
		activity.findViewById(R.id.btn_commit).performClick();
		assertEquals("职位不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.et_position)).setText("销售经理");
		activity.findViewById(R.id.btn_commit).performClick();
		assertEquals("请选择部门", ShadowToast.getTextOfLatestToast());
		// A second click with no department gives the same message, so retrying alone does not get
		// past this check.
		activity.findViewById(R.id.btn_commit).performClick();
		assertEquals("请选择部门", ShadowToast.getTextOfLatestToast());
		pickDept(activity);
		activity.findViewById(R.id.btn_commit).performClick();
		assertEquals("缺少审批人", ShadowToast.getTextOfLatestToast());

		// A fresh store brings the approvers back, and removing company 2 after the page has
		// loaded makes the server refuse the submission.
		server.reset();
		activity = open();
		pickDept(activity);
		server.store().list("companies").remove(server.store().company("2"));
		commit(activity);
		waitForToast("加入公司申请失败");
		// After the failure the button is usable again and no apply record is stored.
		assertTrue(activity.findViewById(R.id.btn_commit).isEnabled());
		assertNull(server.store().find("applies", "type", "4"));
	}
}
