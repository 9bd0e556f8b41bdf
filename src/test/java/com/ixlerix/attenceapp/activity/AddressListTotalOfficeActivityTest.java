/*
 * Drives the total-office address list screen under Robolectric. It logs in and passes the address
 * book from AddressListDeptActivityTest.addressBook(), as JSON, in the "mailList" extra. It then
 * checks the department list, the search box, and both ways of opening a person's card. Row
 * reading and tapping come from AddressListDeptActivityTest's helpers.
 */
package com.ixlerix.attenceapp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.bean.MailListDeptBean;
import com.ixlerix.attenceapp.bean.MailListUserBean;
import com.ixlerix.attenceapp.util.JSONUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AddressListTotalOfficeActivityTest extends AppTest {

	@Test
	public void listsTheFirstDepartmentsSubDepartmentsSearchesTheirPeopleAndOpensTheirCards() throws Exception {
		login("13800000001");
		String mailList = JSONUtil.getGsonInstance().toJson(AddressListDeptActivityTest.addressBook());
		AddressListTotalOfficeActivity a = Robolectric.buildActivity(AddressListTotalOfficeActivity.class,
				new Intent().putExtra("mailList", mailList)).setup().get();
		ListView depts = a.findViewById(R.id.lv_depts);
		// Exactly one department row is expected, and its bean must be named "人事组".
		assertEquals(1, depts.getCount());
		assertEquals("人事组", ((MailListDeptBean) depts.getItemAtPosition(0)).getDeptName());

		a.findViewById(R.id.layout_sousuo).performClick();
		((EditText) a.findViewById(R.id.et_search)).setText("王");
		assertEquals("王芳", AddressListDeptActivityTest.rows(a, R.id.search_result));
		AddressListDeptActivityTest.tap(a, R.id.search_result, 0);
		// Tapping the search hit must start a card activity whose "user" extra carries mobile
		// 13800000003.
		assertEquals("13800000003", ((MailListUserBean) shadowOf(a).getNextStartedActivity().getSerializableExtra("user")).getMobile());

		// Cancel closes the search so the department list can be tapped again.
		a.findViewById(R.id.cancel).performClick();
		AddressListDeptActivityTest.tap(a, R.id.lv_depts, 0);
		ExpandableListView people = a.findViewById(R.id.ex_list);
		// Clicks flat position 0 of the people list. The card it opens must be for the same user
		// the search found.
		people.performItemClick(null, 0, 0);
		assertEquals("13800000003", ((MailListUserBean) shadowOf(a).getNextStartedActivity().getSerializableExtra("user")).getMobile());
	}
}
