/*
 * Walks the four-screen phone-number change. The account screen shows the current number, screen
 * one checks the current password, screen two takes the new number, and screen three checks an SMS
 * code before moving the account. click chains the screens by building each next activity from the
 * intent the previous one started, so extras travel between them. The refusal test opens each
 * screen on its own to check its message, and ends with a valid code for a number that is already
 * in use.
 */
package com.ixlerix.attenceapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 更换登录手机号：当前账号、验证密码、新号码、短信验证码四个页面 */
public class MineUpdateAccountActivityTest extends AppTest {

	/** 点击后打开的下一个页面 */
	private <T extends Activity> T click(Activity from, int id, Class<T> next) {
		from.findViewById(id).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Checking the component class makes the chain fail at the screen that started the wrong
		// activity.
		assertEquals(next.getName(), intent.getComponent().getClassName());
		// Building from the started intent carries that intent's extras into the next screen.
		return Robolectric.buildActivity(next, intent).setup().get();
	}

	private void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** 打开短信验证页，等验证码到达 */
	private MineUpdateAccountThreeActivity three(String newPhone) throws Exception {
		Intent intent = new Intent().putExtra("newPhone", newPhone);
		MineUpdateAccountThreeActivity three = Robolectric.buildActivity(MineUpdateAccountThreeActivity.class, intent).setup().get();
		// The code is looked up under the logged-in number, not under newPhone.
		waitFor(() -> server.store().lastSmsCode("13800000001") != null);
		// Lets any remaining replies arrive before the test types the code.
		settle();
		return three;
	}

	@Test
	public void movesAccountToNewPhone() throws Exception {
		login("13800000001");
		ActivityController<MineUpdateAccountActivity> shown = Robolectric.buildActivity(MineUpdateAccountActivity.class).setup();
		MineUpdateAccountActivity account = shown.get();
		assertEquals("当前手机账号：13800000001", ((TextView) account.findViewById(R.id.tv_current_phone)).getText().toString());
		MineUpdateAccountOneActivity one = click(account, R.id.btn_update_phone, MineUpdateAccountOneActivity.class);
		type(one, R.id.et_current_password, "123456");
		MineUpdateAccountTwoActivity two = click(one, R.id.btn_next, MineUpdateAccountTwoActivity.class);
		type(two, R.id.et_new_phone, "13912345678");
		// Only the started class is checked here; three() builds its own third screen so the test
		// can wait for the SMS code.
		click(two, R.id.btn_next, MineUpdateAccountThreeActivity.class);
		MineUpdateAccountThreeActivity three = three("13912345678");
		type(three, R.id.et_code, server.store().lastSmsCode("13800000001"));
		three.findViewById(R.id.btn_over).performClick();
		waitForToast("修改手机号码成功");
		assertEquals("1", server.store().userByMobile("13912345678").get("id").getAsString());
		assertNull(server.store().userByMobile("13800000001"));
		// 保存的手机号随之更新，回到账号页时显示新号码
		assertEquals("13912345678", account.getSharedPrenfenceUtil().getStringValue("mobile", ""));
		// Pausing and resuming makes the account screen reread the stored number, as it would when
		// returning from the later screens.
		shown.pause().resume();
		assertEquals("当前手机账号：13912345678", ((TextView) account.findViewById(R.id.tv_current_phone)).getText().toString());
	}

	@Test
	public void refusesWrongPasswordEmptyPhoneWrongCodeAndTakenPhone() throws Exception {
		login("13800000001");
		MineUpdateAccountOneActivity one = Robolectric.setupActivity(MineUpdateAccountOneActivity.class);
		type(one, R.id.et_current_password, "654321");
		one.findViewById(R.id.btn_next).performClick();
		assertEquals("密码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
		// No started intent shows that the wrong password kept the user on screen one.
		assertNull(shadowOf(one).getNextStartedActivity());

		MineUpdateAccountTwoActivity two = Robolectric.setupActivity(MineUpdateAccountTwoActivity.class);
		two.findViewById(R.id.btn_next).performClick();
		assertEquals("新手机账号不能为空", ShadowToast.getTextOfLatestToast());

		// 13800000002 already belongs to another account, so the final submission must fail even
		// with the right code.
		MineUpdateAccountThreeActivity three = three("13800000002");
		three.findViewById(R.id.btn_over).performClick();
		assertEquals("短信验证码不能为空", ShadowToast.getTextOfLatestToast());
		String code = server.store().lastSmsCode("13800000001");
		// Picks a six-digit value that differs from the real code, whatever that code is.
		type(three, R.id.et_code, code.equals("111111") ? "222222" : "111111");
		three.findViewById(R.id.btn_over).performClick();
		waitForToast("短信验证码不正确,请重新输入");
		type(three, R.id.et_code, code);
		three.findViewById(R.id.btn_over).performClick();
		waitForToast("更换手机账号失败");
		// After the failure the account keeps its old number.
		assertEquals("1", server.store().userByMobile("13800000001").get("id").getAsString());
	}
}
