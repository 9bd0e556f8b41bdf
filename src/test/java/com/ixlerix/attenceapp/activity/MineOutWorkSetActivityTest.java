/*
 * Checks the out-work settings screen. Its grid shows 10 items. Clicking each of the three tabs
 * turns that tab's text white and shows its underline, while the other two turn gray and hide
 * theirs. The tabs are visited in the order 1, 2, 0, so each tab is seen both selected and
 * deselected.
 */
package com.ixlerix.attenceapp.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 外勤设置：图标网格和三个标签页 */
public class MineOutWorkSetActivityTest extends AppTest {

	@Test
	public void showsGridAndSwitchesTabs() throws Exception {
		MineOutWorkSetActivity activity = Robolectric.setupActivity(MineOutWorkSetActivity.class);
		assertEquals(10, ((GridView) activity.findViewById(R.id.gv_all)).getAdapter().getCount());
		// tabs and lines are parallel arrays: index i names a tab and its underline view.
		int[] tabs = { R.id.tv_all, R.id.tv_open, R.id.tv_close };
		int[] lines = { R.id.tv_line_all, R.id.tv_line_open, R.id.tv_line_close };
		for (int tab : new int[] { 1, 2, 0 }) {
			activity.findViewById(tabs[tab]).performClick();
			for (int i = 0; i < 3; i++) {
				assertEquals(i == tab ? Color.WHITE : Color.GRAY, ((TextView) activity.findViewById(tabs[i])).getCurrentTextColor());
				assertEquals(i == tab ? View.VISIBLE : View.GONE, activity.findViewById(lines[i]).getVisibility());
			}
		}
	}
}
