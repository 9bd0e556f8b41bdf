/*
 * Checks the change-password screen. A valid change updates the password on the server and in
 * shared preferences and finishes the screen. Invalid input is reported one field at a time. save
 * fills the three fields, clears earlier toasts and returns the message the click produced.
 */
package com.ixlerix.attenceapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MineUpdatePasswordActivityTest extends AppTest {

	private MineUpdatePasswordActivity activity;

	private String save(String old, String password, String sure) {
		((EditText) activity.findViewById(R.id.et_old_password)).setText(old);
		((EditText) activity.findViewById(R.id.et_new_password)).setText(password);
		((EditText) activity.findViewById(R.id.et_sure_new_password)).setText(sure);
		// Clearing first means a click that shows no toast returns null and not the previous
		// message.
		ShadowToast.reset();
		activity.findViewById(R.id.tv_save).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void changesPasswordOnServerAndInStore() throws Exception {
		login("13800000001");
		activity = Robolectric.setupActivity(MineUpdatePasswordActivity.class);
		save("123456", "abc123", "abc123");
		waitForToast("修改密码成功");
		assertTrue(activity.isFinishing());
		assertEquals("abc123", server.store().user("1").get("password").getAsString());
		assertEquals("abc123", activity.getSharedPrenfenceUtil().getStringValue("password", ""));
	}

	@Test
	public void checksFieldsInOrder() {
		login("13800000001");
		activity = Robolectric.setupActivity(MineUpdatePasswordActivity.class);
		assertEquals("旧密码不能为空", save("", "", ""));
		// The old password is checked before the new fields, so 654321 fails even though the new
		// passwords match.
		assertEquals("输入的旧密码不正确", save("654321", "abc123", "abc123"));
		assertEquals("新密码不能为空", save("123456", "", ""));
		assertEquals("请再次输入密码", save("123456", "abc123", ""));
		assertEquals("两次输入的新密码不匹配", save("123456", "abc123", "abc124"));
	}
}
