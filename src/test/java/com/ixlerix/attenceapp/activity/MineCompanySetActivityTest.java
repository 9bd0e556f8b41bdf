/*
 * Tests the company switch screen. open() passes the current company name and waits for a header
 * plus two company rows, checking that only the current company is ticked. Tapping the second
 * company should store companyId 2 locally and on the server and finish with the new name as
 * result. A server refusal must show a toast and keep company 1. The other tests check that the
 * list still appears when company fields are null, empty or missing, or when no current name was
 * passed.
 */
package com.ixlerix.attenceapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonNull;
import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MineCompanySetActivityTest extends AppTest {

	/** 打开页面（当前公司为上海易勤），等两家公司列出 */
	private MineCompanySetActivity open() throws Exception {
		Intent intent = new Intent().putExtra("companyName", "上海易勤信息科技有限公司");
		MineCompanySetActivity activity = Robolectric.buildActivity(MineCompanySetActivity.class, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.listView_company);
		// Count 3 is the header plus the two companies of user 1.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		ListAdapter adapter = list.getAdapter();
		// 表头之后是数据行：当前公司打勾
		assertEquals(R.drawable.w_icon_xz, shadowOf(adapter.getView(1, null, list).findViewById(R.id.iv_sure).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.w_icon_wx, shadowOf(adapter.getView(2, null, list).findViewById(R.id.iv_sure).getBackground()).getCreatedFromResId());
		return activity;
	}

	/** 点表头之后的第row行 */
	private void tap(MineCompanySetActivity activity, int row) {
		ListView list = (ListView) activity.findViewById(R.id.listView_company);
		// Position and id both equal row, and the view comes from getView, so row 1 is the first
		// company after the header.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	@Test
	public void switchesToTappedCompany() throws Exception {
		login("13800000001");
		MineCompanySetActivity activity = open();
		// Row 2 is the second company.
		tap(activity, 2);
		waitFor(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("杭州云启网络有限公司", shadowOf(activity).getResultIntent().getStringExtra("companyName"));
		assertEquals("2", activity.getSharedPrenfenceUtil().getStringValue("companyId", ""));
		assertEquals("2", server.store().user("1").get("companyId").getAsString());
		// The server moves user 1 to company 2 and to department 8, the user's department in that
		// company.
		assertEquals("8", server.store().user("1").get("depId").getAsString());
	}

	@Test
	public void keepsCompanyWhenServerRefusesSwitch() throws Exception {
		login("13800000001");
		MineCompanySetActivity activity = open();
		server.store().list("members").remove(server.store().find("members", "depId", "8")); // 已不是该公司成员
		tap(activity, 2);
		// The refused switch shows a toast, and neither the activity nor the stored companyId
		// changes.
		waitForToast("切换公司失败");
		assertFalse(activity.isFinishing());
		assertEquals("1", activity.getSharedPrenfenceUtil().getStringValue("companyId", ""));
	}

	@Test
	public void listsEveryCompanyWhenOneLacksNumericIndustryOrRegion() throws Exception {
		login("13800000001");
		server.store().company("1").add("industryId", JsonNull.INSTANCE);
		server.store().company("1").addProperty("regionId", "");
		server.store().company("2").remove("regionId");
		open();
	}

	@Test
	public void listsCompaniesWhenCurrentNameIsNotKnownYet() throws Exception {
		login("13800000001");
		// 我的页面还没收到公司名称时打开：列出公司，哪家都不打勾
		MineCompanySetActivity activity = Robolectric.setupActivity(MineCompanySetActivity.class);
		final ListView list = (ListView) activity.findViewById(R.id.listView_company);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals(R.drawable.w_icon_wx, shadowOf(list.getAdapter().getView(1, null, list).findViewById(R.id.iv_sure).getBackground()).getCreatedFromResId());
	}
}
