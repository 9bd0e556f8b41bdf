/*
 * Robolectric tests of the home screen's four bottom tabs. Switching must show each tab's page and
 * swap the tab icons. Pages must keep their state when revisited, and the location entry must open
 * the map. A recreated activity must end up with one page per visited tab. tab clicks a control,
 * idles the looper and checks which drawable resource the tab icon was made from.
 */
package com.ixlerix.attenceapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.activity.LocationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** 主页面的四个标签页和定位 */
public class HomeActivityTest extends AppTest {

	private HomeActivity a;

	/** 点标签，等切换完成，看哪个图标是选中的 */
	private void tab(int tab, int icon, int selected) {
		a.findViewById(tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Compares the resource the icon drawable was created from, so selected and unselected
		// images are told apart without pixels.
		assertEquals(selected, shadowOf(((ImageView) a.findViewById(icon)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void tabsSwitchAndKeepTheirStateAndLocationOpensTheMap() throws Exception {
		login("13800000001");
		a = Robolectric.setupActivity(HomeActivity.class);
		assertTrue(a.findViewById(R.id.tv_work).isShown());

		tab(R.id.liner_attence, R.id.img_attence, R.drawable.kq2);
		assertTrue(a.findViewById(R.id.layout_attence_mx).isShown());
		assertFalse(a.findViewById(R.id.tv_work).isShown());
		tab(R.id.liner_application, R.id.img_application, R.drawable.sq2);
		assertTrue(a.findViewById(R.id.liner_qj).isShown());
		assertEquals(R.drawable.kq1, shadowOf(((ImageView) a.findViewById(R.id.img_attence)).getDrawable()).getCreatedFromResId());
		tab(R.id.liner_contacts, R.id.img_contacts, R.drawable.txl2);
		a.findViewById(R.id.layout_sousuo).performClick();
		((EditText) a.findViewById(R.id.et_search)).setText("张");
		// The search text typed on the contacts tab is checked after returning, to show the page
		// was kept rather than rebuilt.
		assertFalse(a.findViewById(R.id.liner_qj).isShown());

		tab(R.id.liner_shouye, R.id.img_shouye, R.drawable.home02); // 图标之外（文字）也切换
		assertTrue(a.findViewById(R.id.tv_work).isShown());
		assertFalse(a.findViewById(R.id.et_search).isShown());
		tab(R.id.liner_contacts, R.id.img_contacts, R.drawable.txl2);
		assertTrue(a.findViewById(R.id.et_search).isShown());
		assertEquals("张", ((EditText) a.findViewById(R.id.et_search)).getText().toString());
		// Clicking the home icon itself, not only its container, must switch tabs too.
		tab(R.id.img_shouye, R.id.img_shouye, R.drawable.home02);
		assertTrue(a.findViewById(R.id.tv_work).isShown());

		a.findViewById(R.id.liner_location).performClick();
		// Opening the map must leave the current tab showing.
		assertEquals(LocationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.findViewById(R.id.tv_work).isShown());
	}

	@Test
	public void recreatedHostKeepsOnePageOfEachTab() throws Exception {
		login("13800000001");
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		a = controller.get();
		tab(R.id.liner_attence, R.id.img_attence, R.drawable.kq2);
		controller.recreate(); // 如旋转屏幕
		a = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		// Two children after recreation means the restored pages were reused rather than added
		// again, and the home tab shows first.
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.main_fragment)).getChildCount());
		assertTrue(a.findViewById(R.id.tv_work).isShown());
		assertFalse(a.findViewById(R.id.layout_attence_mx).isShown());
		tab(R.id.liner_attence, R.id.img_attence, R.drawable.kq2);
		// Switching to the restored attendance tab must not add a third page.
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.main_fragment)).getChildCount());
		assertTrue(a.findViewById(R.id.layout_attence_mx).isShown());
		assertFalse(a.findViewById(R.id.tv_work).isShown());
	}
}
