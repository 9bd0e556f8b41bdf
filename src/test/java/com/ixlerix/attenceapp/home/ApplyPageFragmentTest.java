/*
 * Robolectric tests of the application tab on the home screen. Its entries must open the leave,
 * overtime, exception, my-applications and to-approve screens. Two badges must reflect pending
 * work. open is shared with AttencePageFragmentTest: it builds HomeActivity, taps a bottom tab and
 * idles the looper. Badge tests seed applications through Applies and use pause then resume to
 * make the tab fetch its state again.
 */
package com.ixlerix.attenceapp.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.activity.ApplyLeaveActivity;
import com.ixlerix.attenceapp.activity.ApplyMyApplyActivity;
import com.ixlerix.attenceapp.activity.ApplyMyApplyedActivity;
import com.ixlerix.attenceapp.activity.ApplyOverTimeActivity;
import com.ixlerix.attenceapp.activity.MineUnbindActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.Applies;

public class ApplyPageFragmentTest extends AppTest {

	/** 打开首页，像用户那样点下面的一个标签 */
	static ActivityController<HomeActivity> open(int tab) {
		// setup runs create, start and resume. The controller is returned so callers can later
		// pause and resume the same activity.
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		controller.get().findViewById(tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	@Test
	public void entriesOpenTheirScreensAndApprovalsBadgeShows() throws Exception {
		// Adds an application with status 0 from another account. The logged-in account is
		// expected to see it as waiting for its approval.
		Applies.add(server, "13800000001", 1, 0);
		login("13800000002");
		HomeActivity activity = open(R.id.liner_application).get();
		View badge = activity.findViewById(R.id.iv_applyed_have);
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		// The two arrays are parallel: each entry is clicked, and the next started intent must
		// target the screen at the same index.
		int[] entries = { R.id.liner_qj, R.id.liner_jb, R.id.liner_yckq, R.id.layout_my_apply, R.id.layout_my_applyed };
		Class<?>[] screens = { ApplyLeaveActivity.class, ApplyOverTimeActivity.class, MineUnbindActivity.class,
				ApplyMyApplyActivity.class, ApplyMyApplyedActivity.class };
		for (int i = 0; i < entries.length; i++) {
			activity.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void approvalsBadgeHidesWhenNothingWaits() throws Exception {
		JsonObject apply = Applies.add(server, "13800000001", 1, 0);
		login("13800000002");
		ActivityController<HomeActivity> controller = open(R.id.liner_application);
		View badge = controller.get().findViewById(R.id.iv_applyed_have);
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		// Changing status to -1 on the stored object changes what the server reports. After resume
		// nothing waits, so the badge must turn GONE.
		apply.addProperty("status", -1);
		controller.pause().resume();
		waitFor(() -> badge.getVisibility() == View.GONE);
	}

	@Test
	public void myApplyBadgeShowsAfterAnApplication() throws Exception {
		login("13800000001");
		ActivityController<HomeActivity> controller = open(R.id.liner_application);
		settle();
		View badge = controller.get().findViewById(R.id.iv_apply_have);
		assertEquals(View.GONE, badge.getVisibility());
		// Files an exception application through the real form. Saving waits until both approver
		// name fields are filled from the server, and resuming waits until the form has finished.
		// This way the new application is stored before the tab refreshes its badge.
		controller.get().findViewById(R.id.liner_yckq).performClick();
		Intent form = shadowOf(controller.get()).getNextStartedActivity();
		MineUnbindActivity unbind = Robolectric.buildActivity(MineUnbindActivity.class, form).setup().get();
		waitFor(() -> "李娜王芳".equals(((TextView) unbind.findViewById(R.id.tv_dept_name)).getText().toString()
				+ ((TextView) unbind.findViewById(R.id.tv_hr_name)).getText()));
		unbind.findViewById(R.id.btn_save).performClick();
		waitFor(unbind::isFinishing);
		controller.pause().resume();
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
	}
}
