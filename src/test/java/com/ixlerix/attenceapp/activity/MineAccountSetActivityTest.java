/*
 * Logs in, then checks that the account settings screen shows the logged-in phone number. It then
 * checks that each of its three rows starts the matching screen.
 */
package com.ixlerix.attenceapp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.login.ForgetPassword;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MineAccountSetActivityTest extends AppTest {

	@Test
	public void showsPhoneAndOpensAccountPasswordAndForgetPassword() {
		login("13800000001");
		MineAccountSetActivity activity = Robolectric.setupActivity(MineAccountSetActivity.class);
		assertEquals("13800000001", ((TextView) activity.findViewById(R.id.tv_current_phone)).getText().toString());
		// rows and screens are parallel arrays, so index i pairs each clicked row with the
		// activity it must start; adding a row means adding its screen at the same index.
		int[] rows = { R.id.tv_in_login_account, R.id.tv_in_login_password, R.id.tv_forget_password };
		Class<?>[] screens = { MineUpdateAccountActivity.class, MineUpdatePasswordActivity.class, ForgetPassword.class };
		for (int i = 0; i < rows.length; i++) {
			activity.findViewById(rows[i]).performClick();
			// getNextStartedActivity takes the oldest started intent off Robolectric's queue, so
			// each loop pass checks only the intent its own click produced.
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
