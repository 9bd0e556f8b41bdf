/*
 * Tests the third step of the forgotten-password flow against the stub server. open stores the
 * user id in shared preferences before the activity is set up, and complete types a password and
 * presses the complete button. One test checks the saved password, the return to LoginActivity and
 * a login with the new password; the other checks the empty-password toast and the refusal for an
 * unknown user.
 */
package com.ixlerix.attenceapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.util.SharedPrenfenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 忘记密码第3步：新密码存到服务端，回到登录页，用新密码登录 */
public class ReInputPasswordTest extends AppTest {

	private ReInputPassword open(String userId) {
		SharedPrenfenceUtil sp = new SharedPrenfenceUtil(RuntimeEnvironment.getApplication());
		sp.putStringValue("userId", userId);
		// Committed before setupActivity, so the value is already stored when the activity is
		// created.
		sp.commit();
		return Robolectric.setupActivity(ReInputPassword.class);
	}

	private void complete(ReInputPassword activity, String password) {
		((EditText) activity.findViewById(R.id.et_password)).setText(password);
		activity.findViewById(R.id.btn_complete).performClick();
	}

	@Test
	public void newPasswordIsStoredAndLogsIn() throws Exception {
		ReInputPassword activity = open("1");
		complete(activity, "654321");
		waitForToast("修改密码成功");
		// User "1" in the server's store now holds the new password exactly as typed.
		assertEquals("654321", server.store().user("1").get("password").getAsString());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(activity.isFinishing());

		// The intent ReInputPassword started, flags included, builds the login page; phone
		// 13800000001 must belong to user "1" for this login to pass.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
		((EditText) login.findViewById(R.id.et_password)).setText("654321");
		login.findViewById(R.id.btn_login).performClick();
		// Login answers only after a server round trip, so the test polls with
		// peekNextStartedActivity, which leaves the intent in place for the assertion below.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(NavigationPageActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emptyPasswordOrUnknownUserIsRefused() throws Exception {
		// User "99" is not in the store, so the server refuses the change.
		ReInputPassword activity = open("99");
		complete(activity, "");
		// The empty check answers at once, with no server call, so its toast is read directly and
		// not waited for.
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		complete(activity, "654321");
		waitForToast("修改密码失败");
		// After a refusal the complete button is enabled again, so the user can try once more.
		assertTrue(activity.findViewById(R.id.btn_complete).isEnabled());
	}
}
