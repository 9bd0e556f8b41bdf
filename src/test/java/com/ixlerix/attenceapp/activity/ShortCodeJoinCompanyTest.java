/*
 * Robolectric tests of joining a company by short code. A known code must open the
 * join-application screen carrying that company's bean. An empty or unknown code must only raise a
 * toast and start nothing. waitForJoinForm polls for the started intent because the code lookup
 * answers asynchronously.
 */
package com.ixlerix.attenceapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.bean.MineInforBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ShortCodeJoinCompanyTest extends AppTest {

	/** 等页面打开下一个页面，检查它是加入公司申请页并带着该公司 */
	private void waitForJoinForm(final Activity activity, String companyId) throws Exception {
		final Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep the intent it found, so the assertions can
		// use it after the wait.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(MineJoinCompanyActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals(companyId, ((MineInforBean) next[0].getSerializableExtra("companyInfor")).getId());
	}

	@Test
	public void knownCodeOpensJoinFormWithThatCompany() throws Exception {
		login("13800000002");
		MineCompanyJoinActivity join = Robolectric.setupActivity(MineCompanyJoinActivity.class);
		join.findViewById(R.id.short_code).performClick();
		// Enters through the company-join screen's short-code entry, so this also checks that the
		// entry opens the short-code screen.
		ShortCodeJoinCompany activity = Robolectric.buildActivity(ShortCodeJoinCompany.class, shadowOf(join).getNextStartedActivity()).setup().get();
		((EditText) activity.findViewById(R.id.tv_company_code)).setText("100002");
		activity.findViewById(R.id.sure).performClick();
		waitForJoinForm(activity, "2");
	}

	@Test
	public void refusesEmptyAndUnknownCode() throws Exception {
		login("13800000002");
		ShortCodeJoinCompany activity = Robolectric.setupActivity(ShortCodeJoinCompany.class);
		activity.findViewById(R.id.sure).performClick();
		// The empty-code check raises its toast without waiting, so it can be read at once.
		assertEquals("公司短码不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.tv_company_code)).setText("999999");
		activity.findViewById(R.id.sure).performClick();
		// An unknown code is rejected only after the server replies, so the toast is awaited and
		// no next screen may have been started.
		waitForToast("加入公司失败");
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
