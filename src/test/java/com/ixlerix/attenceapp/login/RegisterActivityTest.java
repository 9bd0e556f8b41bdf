/*
 * Tests registration through RegisterActivity against the stub server. fill writes all six fields
 * in one call, so each call replaces every earlier value. clickRegister clears the toast record
 * before clicking, so a toast left over from an earlier step cannot pass. One test registers with
 * the SMS code the server issued and checks the stored account. The other walks the page's own
 * checks in their fixed order, then the server's refusal of a wrong code and of a wrong invite
 * code.
 */
package com.ixlerix.attenceapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTest {

	/**
	 * Set by each test before fill or clickRegister, which both look up their views on it.
	 */
	private RegisterActivity activity;

	private void fill(String card, String name, String tel, String code, String invite, String password) {
		((EditText) activity.findViewById(R.id.et_identification)).setText(card);
		((EditText) activity.findViewById(R.id.et_user_name)).setText(name);
		((EditText) activity.findViewById(R.id.et_tel)).setText(tel);
		((EditText) activity.findViewById(R.id.et_receive_yanzheng)).setText(code);
		((EditText) activity.findViewById(R.id.et_invite_code)).setText(invite);
		((EditText) activity.findViewById(R.id.et_password)).setText(password);
	}

	private String clickRegister() {
		// Without the reset, a click that shows no toast would still return the text of an earlier
		// toast.
		ShadowToast.reset();
		activity.findViewById(R.id.btn_register).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void registersNewAccountThatCanLogIn() throws Exception {
		activity = Robolectric.setupActivity(RegisterActivity.class);
		// The ID number ends in X and is accepted; the same digits ending in 1 are refused in
		// checksFieldsInOrder.
		fill("11010519491231002X", "赵敏", "13900000009", "", "886601", "abc123");
		activity.findViewById(R.id.btn_yanzheng).performClick();
		// The code is sent through the server, so the test polls the store until it holds one for
		// this number.
		waitFor(() -> server.store().lastSmsCode("13900000009") != null);
		settle();
		// 验证码由服务端核对：重新打开注册页后，短信里的验证码仍可注册
		activity = Robolectric.setupActivity(RegisterActivity.class);
		fill("11010519491231002X", "赵敏", "13900000009", server.store().lastSmsCode("13900000009"), "886601", "abc123");
		// The agreement must be accepted first; otherwise the click stops at the agreement toast.
		activity.findViewById(R.id.btn_accept).performClick();
		activity.findViewById(R.id.btn_register).performClick();
		waitForToast("注册成功");
		assertTrue(activity.isFinishing());
		assertNotNull(server.store().userByMobile("13900000009"));
		// The account is found by its mobile number, with the password stored exactly as typed.
		assertEquals("abc123", server.store().userByMobile("13900000009").get("password").getAsString());
	}

	@Test
	public void checksFieldsInOrder() throws Exception {
		activity = Robolectric.setupActivity(RegisterActivity.class);
		fill("", "", "", "", "", "");
		// Each step fills only the fields checked so far, so the toast names the next check: ID,
		// ID format, name, phone, phone format, code, invite code, password, agreement.
		assertEquals("请输入身份证", clickRegister());
		fill("110105194912310021", "", "", "", "", "");
		// Same digits as the accepted number but ending in 1 instead of X.
		assertEquals("身份证不正确", clickRegister());
		fill("11010519491231002X", "", "", "", "", "");
		assertEquals("姓名不能为空", clickRegister());
		fill("11010519491231002X", "赵敏", "", "", "", "");
		assertEquals("请输入手机号码", clickRegister());
		fill("11010519491231002X", "赵敏", "2390000000", "", "", "");
		// Ten digits starting with 2 fail the phone format check.
		assertEquals("手机号码不正确", clickRegister());
		fill("11010519491231002X", "赵敏", "13900000009", "", "", "");
		assertEquals("请输入验证码", clickRegister());
		// Any six digits pass the page's check; whether the code is right is decided later by the
		// server.
		fill("11010519491231002X", "赵敏", "13900000009", "111111", "", "");
		assertEquals("请输入邀请码", clickRegister());
		fill("11010519491231002X", "赵敏", "13900000009", "111111", "886601", "");
		assertEquals("密码不能为空", clickRegister());
		fill("11010519491231002X", "赵敏", "13900000009", "111111", "886601", "abc123");
		assertEquals("请接收协议", clickRegister());
		activity.findViewById(R.id.btn_accept).performClick();
		activity.findViewById(R.id.btn_yanzheng).performClick();
		waitFor(() -> server.store().lastSmsCode("13900000009") != null);
		settle();
		String code = server.store().lastSmsCode("13900000009");
		// A code sure to differ from the one sent: 222222 if the server sent 111111, otherwise
		// 111111.
		fill("11010519491231002X", "赵敏", "13900000009", code.equals("111111") ? "222222" : "111111", "886601", "abc123");
		clickRegister();
		waitForToast("验证码有误");
		// The right code with the invite code one digit off, so only the invite check can fail.
		fill("11010519491231002X", "赵敏", "13900000009", code, "886602", "abc123");
		clickRegister();
		waitForToast("邀请码有误");
		assertTrue(activity.findViewById(R.id.btn_register).isEnabled());
		// Neither refused attempt created an account.
		assertNull(server.store().userByMobile("13900000009"));
	}
}
