/*
 * Robolectric tests of the contacts tab inside HomeActivity. open logs in, shows the home screen
 * and taps the contacts tab, keeping the activity in the field that list and tap read. The first
 * test covers the company header, the department and people lists, tapping into department and
 * person screens, and name search mode. The second test points the user at a company the store
 * lacks, so no address book appears.
 */
package com.ixlerix.attenceapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.activity.AddressListDeptActivity;
import com.ixlerix.attenceapp.activity.AddressListDetailMsgActivity;
import com.ixlerix.attenceapp.bean.MailListDeptBean;
import com.ixlerix.attenceapp.bean.MailListUserBean;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 通讯录标签页：公司、部门和人员，按姓名搜索，打开部门和名片 */
public class AddressListPageFragmentTest extends AppTest {

	private HomeActivity a;

	/** 登录张伟，打开主页面的通讯录标签 */
	private void open() throws Exception {
		login("13800000001");
		a = Robolectric.setupActivity(HomeActivity.class);
		a.findViewById(R.id.liner_contacts).performClick();
		// Idling the main looper completes the tab switch's pending fragment work before any view
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ListView list(int id) {
		return (ListView) a.findViewById(id);
	}

	/** 点列表的第row行，返回打开的页面 */
	private Intent tap(int id, int row, Class<?> screen) {
		// A null view is enough for the list's item listener. The started intent is checked
		// against the expected screen and returned so callers can read its extras.
		list(id).performItemClick(null, row, row);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void showsCompanyDepartmentsAndPeopleSearchesByNameAndOpensThem() throws Exception {
		open();
		// Waits for the people list's adapter, which signals that the address book reply has been
		// applied.
		waitFor(() -> list(R.id.lv_users).getAdapter() != null);
		assertEquals("上海易勤信息科技有限公司", ((TextView) a.findViewById(R.id.tv_company_name)).getText().toString());
		assertTrue(a.findViewById(R.id.address_main).isShown());
		assertEquals(2, list(R.id.lv_depts).getCount());
		assertEquals("技术中心", ((MailListDeptBean) list(R.id.lv_depts).getItemAtPosition(1)).getDeptName());
		assertEquals("陈明", ((MailListUserBean) list(R.id.lv_users).getItemAtPosition(0)).getName());

		Intent dept = tap(R.id.lv_depts, 1, AddressListDeptActivity.class);
		assertEquals("技术中心", dept.getStringExtra("deptName"));
		// The department intent carries the whole department bean, so its child departments reach
		// the next screen.
		assertEquals("研发部", ((MailListDeptBean) dept.getSerializableExtra("dept")).getDepts().get(0).getDeptName());
		assertEquals("陈明", ((MailListUserBean) tap(R.id.lv_users, 0, AddressListDetailMsgActivity.class).getSerializableExtra("user")).getName());

		a.findViewById(R.id.layout_sousuo).performClick();
		assertFalse(a.findViewById(R.id.sv_main).isShown());
		((EditText) a.findViewById(R.id.et_search)).setText("");
		// An empty query must leave the result list empty rather than listing everyone.
		assertEquals(0, list(R.id.search_result).getCount());
		((EditText) a.findViewById(R.id.et_search)).setText("张"); // 张伟在第五级部门
		assertEquals(1, list(R.id.search_result).getCount());
		assertEquals("张伟", ((MailListUserBean) tap(R.id.search_result, 0, AddressListDetailMsgActivity.class).getSerializableExtra("user")).getName());
		// Cancelling leaves search mode: the main scroll view returns and the result list is
		// hidden.
		a.findViewById(R.id.cancel).performClick();
		assertTrue(a.findViewById(R.id.sv_main).isShown());
		assertFalse(a.findViewById(R.id.search_result).isShown());
	}

	@Test
	public void unknownCompanyShowsNoAddressBook() throws Exception {
		// Company id 99 is not in the store. settle waits for the empty reply, since there is no
		// view change to poll for.
		server.store().user("1").addProperty("companyId", "99");
		open();
		settle();
		assertFalse(a.findViewById(R.id.address_main).isShown());
		assertNull(list(R.id.lv_depts).getAdapter());
	}
}
