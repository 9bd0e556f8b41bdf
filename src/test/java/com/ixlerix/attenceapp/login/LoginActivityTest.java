/*
 * Exercises LoginActivity against the test server. Correct credentials open
 * NavigationPageActivity, finish the login screen, store userId and deviceFlag, and bind this
 * device's id to the user on the server. A wrong password or a non-JSON reply shows a toast and
 * re-enables the login button. An account bound to another device shows a dialog, stores
 * deviceFlag false, leaves the server binding unchanged and navigates only after the dialog is
 * confirmed. The try-out button opens the navigation page with no stored user.
 */
package com.ixlerix.attenceapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.util.SharedPrenfenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** 登录、体验 */
public class LoginActivityTest extends AppTest {

	/**
	 * Each test assigns this before calling logIn, which reads the views from it.
	 */
	private LoginActivity activity;

	private void logIn(String mobile, String password) {
		((EditText) activity.findViewById(R.id.et_phone)).setText(mobile);
		((EditText) activity.findViewById(R.id.et_password)).setText(password);
		activity.findViewById(R.id.btn_login).performClick();
	}

	private String sp(String key) {
		return new SharedPrenfenceUtil(RuntimeEnvironment.getApplication()).getStringValue(key, "");
	}

	@Test
	public void rightPasswordOpensNavigationPage() throws Exception {
		activity = Robolectric.setupActivity(LoginActivity.class);
		logIn("13800000001", "123456");
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(NavigationPageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertEquals("1", sp("userId"));
		assertEquals("true", sp("deviceFlag"));
		// The device id the activity computes must equal the one the server now holds for user 1,
		// so a successful login binds the device.
		assertEquals(activity.getDeviceId(activity), server.store().user("1").get("deviceId").getAsString());
	}

	@Test
	public void wrongPasswordAndAnotherBoundDevice() throws Exception {
		activity = Robolectric.setupActivity(LoginActivity.class);
		logIn("13800000001", "111111");
		waitForToast("请检查账号和密码是否输入正确！");
		assertTrue(activity.findViewById(R.id.btn_login).isEnabled());
		// isLogin stays empty, so a refused password saves nothing as logged in.
		assertEquals("", sp("isLogin"));

		JsonObject user = server.store().user("2");
		// A foreign deviceId with deviceType X lets the password check pass but hits the
		// other-device case. The dialog quotes the device type in brackets.
		user.addProperty("deviceId", "other");
		user.addProperty("deviceType", "X");
		logIn("13800000002", "123456");
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("账号与其他李娜(X)绑定，无法签到，其他功能正常", ((TextView) dialog.findViewById(R.id.tv_device)).getText().toString());
		assertEquals("false", sp("deviceFlag"));
		// The server still holds "other", so the existing binding is not overwritten.
		assertEquals("other", user.get("deviceId").getAsString());
		// Nothing is started while the dialog is open; only tv_confirm continues to the navigation
		// page.
		assertNull(shadowOf(activity).getNextStartedActivity());
		dialog.findViewById(R.id.tv_confirm).performClick();
		assertEquals(NavigationPageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void replyThatIsNotJsonShowsFailureAndReenablesLogin() throws Exception {
		server.replyRaw("user/UserLogin", "<html>error</html>");
		activity = Robolectric.setupActivity(LoginActivity.class);
		logIn("13800000001", "123456");
		waitForToast("请求失败!!");
		assertTrue(activity.findViewById(R.id.btn_login).isEnabled());
	}

	@Test
	public void tryOutOpensNavigationPageWithoutAccount() throws Exception {
		activity = Robolectric.setupActivity(LoginActivity.class);
		activity.findViewById(R.id.btn_tiyan).performClick();
		// The start is read right after the click with no wait, so try-out has to start the page
		// synchronously.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(NavigationPageActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertEquals("", sp("userId"));
		NavigationPageActivity page = Robolectric.buildActivity(NavigationPageActivity.class, intent).setup().get();
		// Once the week label is filled the page has finished its setup, and the company name must
		// still be empty because there is no account.
		waitFor(() -> ((TextView) page.findViewById(R.id.tv_week)).getText().toString().startsWith("星期"));
		assertEquals("", ((TextView) page.findViewById(R.id.tv_company_name)).getText().toString());
	}
}
