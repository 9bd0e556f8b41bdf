/*
 * Tests the contact choice screen reached from the copy-to grid of the leave form. Clicking the
 * grid's first cell must start this screen, which the test then builds from that started intent.
 * After opening the company list and expanding its first group, the test toggles group and member
 * rows. It checks each member's selected flag and that the confirm button stays enabled only while
 * someone is selected; select-all then marks every row and confirming shows a toast.
 */
package com.ixlerix.attenceapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MailListChoiceActivityTest extends AppTest {

	@Test
	public void opensFromTheCopyGridAndSelectsGroupsAndMembers() throws Exception {
		login("13800000001");
		ApplyLeaveActivity form = Robolectric.setupActivity(ApplyLeaveActivity.class);
		GridView copy = form.findViewById(R.id.gridView);
		// Clicks the item at position 0 with id 0.
		copy.performItemClick(copy, 0, 0);
		Intent started = shadowOf(form).getNextStartedActivity();
		assertEquals(MailListChoiceActivity.class.getName(), started.getComponent().getClassName());

		MailListChoiceActivity a = Robolectric.buildActivity(MailListChoiceActivity.class, started).setup().get();
		a.findViewById(R.id.layout_company_shanghai).performClick();
		ExpandableListView list = a.findViewById(R.id.ex_mail_list);
		TextView sure = a.findViewById(R.id.tv_sure);
		assertEquals(View.VISIBLE, list.getVisibility());
		list.expandGroup(0);
		// Selecting the group row, which is flat row 0, is expected to select its five members in
		// rows 1 to 5.
		row(list, 0).findViewById(R.id.rl_select).performClick();
		for (int i = 1; i <= 5; i++) {
			assertTrue(row(list, i).findViewById(R.id.iv_item_select).isSelected());
		}
		assertTrue(sure.isEnabled());
		assertEquals("确定", sure.getText().toString());
		// Clearing one member leaves four selected, so the confirm button stays enabled.
		row(list, 2).findViewById(R.id.rl_select).performClick();
		assertFalse(row(list, 2).findViewById(R.id.iv_item_select).isSelected());
		assertEquals("张1", ((TextView) row(list, 2).findViewById(R.id.tv_name)).getText().toString());
		assertTrue(sure.isEnabled()); // 还有四人选中
		// Row 6 is tapped twice, selecting and then clearing it, which leaves the enabled state
		// unchanged.
		row(list, 6).findViewById(R.id.rl_select).performClick();
		row(list, 6).findViewById(R.id.rl_select).performClick();
		assertTrue(sure.isEnabled());
		// Tapping the group row again while four of its five members are selected clears them all,
		// which disables confirming.
		row(list, 0).findViewById(R.id.rl_select).performClick();
		assertFalse(sure.isEnabled());

		a.findViewById(R.id.tv_all_select).performClick();
		assertTrue(a.findViewById(R.id.tv_all_select).isSelected());
		assertTrue(row(list, 2).findViewById(R.id.iv_item_select).isSelected());
		assertTrue(row(list, 6).findViewById(R.id.iv_item_select).isSelected());
		sure.performClick();
		assertEquals("点中了", ShadowToast.getTextOfLatestToast());
	}

	/** 排好列表后的第i行 */
	private static View row(ExpandableListView list, int i) {
		// Rows exist as children only after measure and layout. An exact 480×3000 pixel size fits
		// every row, so child i is flat row i with the group row at 0.
		list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(3000, MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 3000);
		return list.getChildAt(i);
	}
}
