/*
 * Tests the screen where an applicant edits a type 4 apply record and resubmits it. open() adds
 * the record, starts the screen with it as the "apply" extra, and waits for the department, name
 * and company to load. One test picks the next department in a scroll picker, checks that an empty
 * position is refused with a toast, then submits and checks the stored record. The other test
 * closes the picker by touching outside it and checks that the original department is kept.
 */
package com.ixlerix.attenceapp.activity;

import static com.ixlerix.attenceapp.activity.ApplyMyApplyActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Applies;

public class MineApplyCommitActivityTest extends AppTest {

	/** 在滚动选择器上向上拖一行再松手 */
	static void dragUp(View picker) {
		// All three events share one timestamp and x = 50; y goes from 100 to 50, a 50-pixel
		// upward drag that the tests expect to move the picker by exactly one row.
		long t = SystemClock.uptimeMillis();
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 50, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 50, 0));
	}

	/** 打开张伟申请加入杭州云启市场部（销售顾问）的页面，等申请内容显示 */
	private Activity open() throws Exception {
		login("13800000001");
		// Adds a type 4 apply record from the given key-value pairs, naming department 7 and a
		// position; the record is stored with status -1.
		JsonObject apply = Applies.add(server, "13800000001", 4, -1, "joinUserId", "1", "joinCompanyId", "2", "joinDepId", "7",
				"joinPosition", "销售顾问");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineApplyCommitActivity.class).putExtra("apply", Applies.bean(apply));
		Activity activity = Robolectric.buildActivity(MineApplyCommitActivity.class, intent).setup().get();
		View screen = activity.getWindow().getDecorView();
		// Department, name and company come from separate lookups that can finish in any order, so
		// all three are waited on together; the position comes straight from the record and is
		// asserted right away.
		waitFor(() -> "市场部".equals(text(screen, R.id.tv_dept)) && "张伟".equals(text(screen, R.id.tv_name))
				&& "杭州云启网络有限公司".equals(text(screen, R.id.tv_company)));
		assertEquals("销售顾问", text(screen, R.id.et_position));
		return activity;
	}

	@Test
	public void showsJoinApplicationAndSendsChangedDepartmentAndPosition() throws Exception {
		Activity activity = open();
		View screen = activity.getWindow().getDecorView();
		activity.findViewById(R.id.tv_dept).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dragUp(dialog.findViewById(R.id.psv_depts));
		dialog.findViewById(R.id.tv_sure).performClick();
		// One row up from department 7 is the department sent later as id 8.
		assertEquals("销售一组", text(screen, R.id.tv_dept));
		((EditText) activity.findViewById(R.id.et_position)).setText("");
		activity.findViewById(R.id.ll_update).performClick();
		waitForToast("职位不能为空");
		((EditText) activity.findViewById(R.id.et_position)).setText("销售主管");
		activity.findViewById(R.id.ll_update).performClick();
		waitFor(activity::isFinishing);
		// The record at index 1 of the stored type 4 applies is the one this test resubmitted; its
		// status has moved from -1 to 0.
		JsonObject sent = server.store().findAll("applies", "type", "4").get(1);
		assertEquals("8", sent.get("joinDepId").getAsString());
		assertEquals("销售主管", sent.get("joinPosition").getAsString());
		assertEquals(0, sent.get("status").getAsInt());
	}

	@Test
	public void sendsShownDepartmentWhenPickerClosedWithoutConfirm() throws Exception {
		Activity activity = open();
		// 滚到销售一组，不点确定，点对话框外面关掉
		activity.findViewById(R.id.tv_dept).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dragUp(dialog.findViewById(R.id.psv_depts));
		// An ACTION_OUTSIDE touch closes the dialog without tv_sure, so the dragged choice is
		// dropped and the label stays on department 7.
		dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
		assertFalse(dialog.isShowing());
		assertEquals("市场部", text(activity.getWindow().getDecorView(), R.id.tv_dept));
		activity.findViewById(R.id.ll_update).performClick();
		waitFor(activity::isFinishing);
		assertEquals("7", server.store().findAll("applies", "type", "4").get(1).get("joinDepId").getAsString());
	}
}
