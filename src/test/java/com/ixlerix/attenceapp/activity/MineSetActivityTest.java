/*
 * Checks logout from the settings screen. A successful exit clears the stored userId and finishes
 * this and every other open activity. A failed exit leaves the screen open with the button usable
 * again.
 */
package com.ixlerix.attenceapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MineSetActivityTest extends AppTest {

	@Test
	public void logsOutClearsLoginAndClosesEveryScreen() throws Exception {
		login("13800000001");
		MineAboutWeActivity other = Robolectric.setupActivity(MineAboutWeActivity.class);
		MineSetActivity activity = Robolectric.setupActivity(MineSetActivity.class);
		activity.findViewById(R.id.btn_exit).performClick();
		waitFor(activity::isFinishing);
		// The about screen was opened first, so its finishing shows that logout also closes
		// screens other than the settings one.
		assertTrue(other.isFinishing());
		assertEquals("", activity.getSharedPrenfenceUtil().getStringValue("userId", ""));
	}

	@Test
	public void logsOutWithServersPairWhenStoredOneIsStaleAndFailsForUnknownUser() throws Exception {
		JsonObject user = login("13800000001");
		// The server now holds a password that differs from the one stored at login, and logout is
		// still expected to succeed.
		user.addProperty("password", "abc123"); // 在别处改了密码
		MineSetActivity activity = Robolectric.setupActivity(MineSetActivity.class);
		activity.findViewById(R.id.btn_exit).performClick();
		waitFor(activity::isFinishing);

		login("13800000001");
		// With the user gone from the store, the server refuses the logout request.
		server.store().list("users").remove(user);
		activity = Robolectric.setupActivity(MineSetActivity.class);
		activity.findViewById(R.id.btn_exit).performClick();
		waitForToast("退出失败");
		assertTrue(activity.findViewById(R.id.btn_exit).isEnabled());
		assertFalse(activity.isFinishing());
	}
}
