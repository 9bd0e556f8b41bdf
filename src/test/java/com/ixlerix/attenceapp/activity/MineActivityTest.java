/*
 * Drives the "mine" screen after login. It checks the user's name and the company name, which
 * arrives later. It then clicks every entry row and checks which screen each one starts and the
 * extras it carries. A second part feeds back a company switch: it changes the stored companyId,
 * delivers an OK result, and waits until the screen and the company-info extra reflect company 2.
 * A second test points the user at a companyId the test expects to match no company, and checks
 * that the name stays blank and no company object is passed.
 */
package com.ixlerix.attenceapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.bean.MineInforBean;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 我的：姓名、公司名称和各个设置页面的入口 */
public class MineActivityTest extends AppTest {

	/**
	 * Reads a TextView's current text by id; a missing view or a non-TextView throws instead of
	 * returning.
	 */
	private String text(MineActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks a row, pops the next started intent, asserts its target class and returns it so
	 * callers can inspect extras; rows must be clicked one at a time or the popped intent belongs
	 * to an earlier click.
	 */
	private Intent open(MineActivity activity, int row, Class<?> screen) {
		activity.findViewById(row).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void showsNameAndCompanyAndOpensEachScreen() throws Exception {
		login("13800000001");
		MineActivity activity = Robolectric.setupActivity(MineActivity.class);
		// The user's name is already set after setup, while the company name below only appears
		// once a server reply arrives, hence the wait there.
		assertEquals("张伟", text(activity, R.id.tv_mine));
		waitFor(() -> text(activity, R.id.tv_company_name).equals("上海易勤信息科技有限公司"));

		open(activity, R.id.rl_device_management, MineDeviceManagementActivity.class);
		// The bean passed to the message settings screen is the current company's, id 1 for this
		// login.
		MineInforBean bean = (MineInforBean) open(activity, R.id.layout_mine, MineMessageSetActivity.class).getSerializableExtra("companyInfor");
		assertEquals("1", bean.getId());
		// The intent is kept because receiveResult later needs the same request to route the
		// company screen's reply back.
		Intent company = open(activity, R.id.rl_set_company, MineCompanySetActivity.class);
		assertEquals("上海易勤信息科技有限公司", company.getStringExtra("companyName"));
		bean = (MineInforBean) open(activity, R.id.rl_company_information, MineCompanyInforActivity.class).getSerializableExtra("companyInfor");
		assertEquals("上海市黄浦区人民大道200号", bean.getAddress());
		open(activity, R.id.layout_help, MineHelpActivity.class);
		open(activity, R.id.rl_invite_employees, MineInviteEmployeesActivity.class);
		open(activity, R.id.rl_attend_set, MineOutWorkSetActivity.class);
		open(activity, R.id.layout_set, MineSetActivity.class);

		// 切换公司后回到本页，显示新的公司名称，公司信息也是新的公司
		activity.getSharedPrenfenceUtil().putStringValue("companyId", "2");
		activity.getSharedPrenfenceUtil().commit();
		// Simulates the company screen finishing with RESULT_OK and the new name as its extra; the
		// label is asserted right after, so it is set from the result without any reload.
		shadowOf(activity).receiveResult(company, Activity.RESULT_OK, new Intent().putExtra("companyName", "杭州云启网络有限公司"));
		assertEquals("杭州云启网络有限公司", text(activity, R.id.tv_company_name));
		// Each poll clicks the info row again and pops a fresh intent, because reloading company
		// details for companyId 2 finishes asynchronously; polling stops once the passed bean has
		// id 2.
		waitFor(() -> "2".equals(((MineInforBean) open(activity, R.id.rl_company_information, MineCompanyInforActivity.class)
				.getSerializableExtra("companyInfor")).getId()));
		assertEquals("杭州云启网络有限公司", text(activity, R.id.tv_company_name));
	}

	@Test
	public void unknownCompanyLeavesNameBlankAndPassesNoCompany() throws Exception {
		// Set on the server before login, so the app sees companyId 99, which this test treats as
		// a company the server does not know.
		server.store().user("1").addProperty("companyId", "99");
		login("13800000001");
		MineActivity activity = Robolectric.setupActivity(MineActivity.class);
		// settle lets pending requests finish first; otherwise the blank name would hold merely
		// because no reply had arrived yet.
		settle();
		assertEquals("", text(activity, R.id.tv_company_name));
		// With no matching company, the info screen is still started but receives no companyInfor
		// extra.
		assertNull(open(activity, R.id.rl_company_information, MineCompanyInforActivity.class).getSerializableExtra("companyInfor"));
	}
}
