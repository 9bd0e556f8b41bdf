/*
 * Tests the company information screen and the two industry lists it leads to. open() builds the
 * company bean from a store record in the same way as the "mine" screen and passes it as
 * "companyInfor". One test follows the industry row to the industry list, picks one entry and
 * checks the detail list. The other test checks that a null industry, a missing address or no
 * extra at all leave fields blank instead of failing.
 */
package com.ixlerix.attenceapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.bean.MineInforBean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** 公司信息与所属行业 */
public class MineCompanyInforActivityTest extends AppTest {

	/** 我的页面从 User/GetComany 的回复得到、传给公司信息页的公司 */
	private MineCompanyInforActivity open(JsonObject company) throws Exception {
		// Round-trips Gson's JsonObject through its string form into org.json, since JsonToField
		// takes a JSONObject.
		MineInforBean bean = new MineInforBean();
		bean.JsonToField(new JSONObject(company.toString()));
		Intent intent = new Intent().putExtra("companyInfor", bean);
		return Robolectric.buildActivity(MineCompanyInforActivity.class, intent).setup().get();
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** 行业列表显示的各行文字 */
	private String rows(Activity activity) {
		ListView lv = (ListView) activity.findViewById(R.id.lv_industry);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getChildCount(); i++) {
			sb.append(((TextView) lv.getChildAt(i).findViewById(R.id.tv_industry)).getText()).append(';');
		}
		return sb.toString();
	}

	@Test
	public void showsCompanyAndIndustryRowLeadsToIndustryLists() throws Exception {
		MineCompanyInforActivity activity = open(server.store().company("1"));
		assertEquals("上海易勤信息科技有限公司", text(activity, R.id.tv_company_name));
		assertEquals("易勤科技", text(activity, R.id.tv_company_short));
		// The industry field shows the raw industryId, 1, not an industry name.
		assertEquals("1", text(activity, R.id.tv_company_industry));
		assertEquals("上海市黄浦区人民大道200号", text(activity, R.id.tv_company_address));

		activity.findViewById(R.id.rl_company_industry).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MineIndustryActivity.class.getName(), next.getComponent().getClassName());
		MineIndustryActivity industry = Robolectric.buildActivity(MineIndustryActivity.class, next).setup().get();
		assertEquals("IT行业;医疗;通信;电子;建筑;消费品;生活服务;专业服务;", rows(industry));

		ListView lv = (ListView) industry.findViewById(R.id.lv_industry);
		// Clicking position 2 starts the detail list and also finishes the industry list.
		lv.performItemClick(lv.getChildAt(2), 2, 2);
		next = shadowOf(industry).getNextStartedActivity();
		assertEquals(MineDetailInstryActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(industry.isFinishing());
		MineDetailInstryActivity detail = Robolectric.buildActivity(MineDetailInstryActivity.class, next).setup().get();
		assertEquals("计算机软件/硬件/服务;互联网;通信/运行商;电子/半导体;", rows(detail));
	}

	@Test
	public void leavesNullIndustryAndMissingCompanyBlank() throws Exception {
		JsonObject company = server.store().company("2").deepCopy();
		// An explicit JSON null industryId must show as blank, and the removed address key must
		// not break the screen.
		company.add("industryId", null);
		company.remove("address");
		MineCompanyInforActivity activity = open(company);
		assertEquals("杭州云启网络有限公司", text(activity, R.id.tv_company_name));
		assertEquals("", text(activity, R.id.tv_company_industry));

		// Started with no companyInfor extra, the screen shows a blank name.
		activity = Robolectric.setupActivity(MineCompanyInforActivity.class);
		assertEquals("", text(activity, R.id.tv_company_name));
	}
}
