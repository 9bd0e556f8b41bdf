/*
 * Walks the first two password-recovery screens against the test server. ForgetPassword looks up
 * the typed mobile, stores the found user's id under userId and opens PasswordSafeCheck with the
 * number as phoneNumber. PasswordSafeCheck requests an SMS code when it is set up, and only the
 * latest code opens ReInputPassword. An empty or malformed number, an unknown user, or an empty,
 * wrong or replaced code keeps the screen in place with a toast.
 */
package com.ixlerix.attenceapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.util.SharedPrenfenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 忘记密码第1、2步：手机号找到用户，短信验证码 */
public class ForgetPasswordTest extends AppTest {

	/**
	 * Sets the field, clears earlier toasts and taps btn_next, then returns the newest toast text.
	 * The reset keeps an older toast from being read as this click's result. Toasts raised later
	 * by a server reply are checked with waitForToast instead.
	 */
	private static String click(Activity activity, int edit, String text) {
		((EditText) activity.findViewById(edit)).setText(text);
		ShadowToast.reset();
		activity.findViewById(R.id.btn_next).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Setting up the activity with the phoneNumber extra triggers the code request. The test waits
	 * until the server has recorded a code for that number, so the caller can read it back.
	 */
	private PasswordSafeCheck codeSentTo(String mobile) throws Exception {
		PasswordSafeCheck check = Robolectric.buildActivity(PasswordSafeCheck.class,
				new Intent(RuntimeEnvironment.getApplication(), PasswordSafeCheck.class).putExtra("phoneNumber", mobile)).setup().get();
		waitFor(() -> server.store().lastSmsCode(mobile) != null);
		settle();
		return check;
	}

	@Test
	public void phoneFindsUserAndSmsCodeOpensNewPassword() throws Exception {
		ForgetPassword forget = Robolectric.setupActivity(ForgetPassword.class);
		click(forget, R.id.et_phone_number, "13800000003");
		waitFor(() -> shadowOf(forget).peekNextStartedActivity() != null);
		Intent intent = shadowOf(forget).getNextStartedActivity();
		assertEquals(PasswordSafeCheck.class.getName(), intent.getComponent().getClassName());
		// The user found for 13800000003 has id 3, and it is stored before the next screen opens.
		assertEquals("3", new SharedPrenfenceUtil(RuntimeEnvironment.getApplication()).getStringValue("userId", ""));

		PasswordSafeCheck check = codeSentTo(intent.getStringExtra("phoneNumber"));
		click(check, R.id.et_check_code, server.store().lastSmsCode("13800000003"));
		waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
		assertEquals(ReInputPassword.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void checksPhoneUserAndCode() throws Exception {
		ForgetPassword forget = Robolectric.setupActivity(ForgetPassword.class);
		assertEquals("手机号码不能为空", click(forget, R.id.et_phone_number, ""));
		assertEquals("手机号码不正确", click(forget, R.id.et_phone_number, "2380000000"));
		// This number passes the local checks but matches no user on the server, so the toast
		// comes from the reply and has to be awaited.
		click(forget, R.id.et_phone_number, "13900000009");
		waitForToast("数据未提交");
		assertNull(shadowOf(forget).getNextStartedActivity());

		PasswordSafeCheck check = codeSentTo("13800000001");
		String code = server.store().lastSmsCode("13800000001");
		assertEquals("请输入验证码", click(check, R.id.et_check_code, ""));
		// Types a six-digit code that is sure to differ from the one sent: 222222 if the real code
		// is 111111, otherwise 111111.
		click(check, R.id.et_check_code, code.equals("111111") ? "222222" : "111111");
		waitForToast("验证码错误");
		assertNull(shadowOf(check).getNextStartedActivity());
		// 重新获取后，旧的验证码不再有效
		check.findViewById(R.id.tv_count_down).performClick();
		// Tapping the countdown requests a fresh code. The test waits until the server's latest
		// code for the number changes, then shows that the old code is rejected.
		waitFor(() -> !code.equals(server.store().lastSmsCode("13800000001")));
		settle();
		assertFalse(code.equals(server.store().lastSmsCode("13800000001")));
		click(check, R.id.et_check_code, code);
		waitForToast("验证码错误");
		assertNull(shadowOf(check).getNextStartedActivity());
	}
}
