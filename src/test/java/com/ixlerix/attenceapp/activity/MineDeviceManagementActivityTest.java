/*
 * Tests the device management screen. It checks the rows of the WiFi, GPS and QR-code attendance
 * lists, that tapping a GPS row's switch icon flips it, and that the add button shows a choice
 * popup which closes after a choice. cell() reads a row's text, or turns an on/off icon into a
 * word so that icons can be compared as strings.
 */
package com.ixlerix.attenceapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** 设备管理：WiFi、GPS、二维码考勤点列表和添加设备的选择 */
public class MineDeviceManagementActivityTest extends AppTest {

	/**
	 * Set by the test before any cell() call, since cell() reads from it.
	 */
	private MineDeviceManagementActivity activity;

	/** 列表第 row 行里 id 的文字，或图片的资源 */
	private String cell(int list, int row, int id) {
		View v = ((ListView) activity.findViewById(list)).getChildAt(row).findViewById(id);
		if (v instanceof ImageView) {
			int res = shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
			// Any drawable other than the on and off icons becomes "?", so an unexpected icon
			// fails the string comparison instead of passing silently.
			return res == R.drawable.w_sbgl_kai ? "开" : res == R.drawable.w_sbgl_guan ? "关" : "?";
		}
		return ((TextView) v).getText().toString();
	}

	@Test
	public void showsThreeListsAndAddDeviceChoice() throws Exception {
		activity = Robolectric.setupActivity(MineDeviceManagementActivity.class);
		assertEquals(3, ((ListView) activity.findViewById(R.id.lv_wifi_attend)).getChildCount());
		// Joins three cells with spaces: the names of WiFi rows 0 and 1, then the state icon of
		// row 2.
		assertEquals("demoWifi4G office 开", cell(R.id.lv_wifi_attend, 0, R.id.tv_wifi_attend_name) + " "
				+ cell(R.id.lv_wifi_attend, 1, R.id.tv_wifi_attend_name) + " " + cell(R.id.lv_wifi_attend, 2, R.id.iv_wifi_attend_state));
		assertEquals(2, ((ListView) activity.findViewById(R.id.lv_gps_attend)).getChildCount());
		assertEquals("上海总部办公区 关 示例园区 开", cell(R.id.lv_gps_attend, 0, R.id.tv_gps_address) + " "
				+ cell(R.id.lv_gps_attend, 0, R.id.iv_gps_attend_state) + " " + cell(R.id.lv_gps_attend, 1, R.id.tv_gps_address)
				+ " " + cell(R.id.lv_gps_attend, 1, R.id.iv_gps_attend_state));
		assertEquals(1, ((ListView) activity.findViewById(R.id.lv_ewm_attend)).getChildCount());
		assertEquals("示例市示例区示例路1号示例中心", cell(R.id.lv_ewm_attend, 0, R.id.tv_ewm_attend_detail_address));

		// GPS 考勤点的开关图标点一下就换
		((ListView) activity.findViewById(R.id.lv_gps_attend)).getChildAt(0).findViewById(R.id.iv_gps_attend_state).performClick();
		// The same child view now shows the on icon, so the switch updates the row in place.
		assertEquals("开", cell(R.id.lv_gps_attend, 0, R.id.iv_gps_attend_state));

		activity.findViewById(R.id.tv_add).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		assertEquals("GPS考勤", ((TextView) pop.getContentView().findViewById(R.id.tv_gps)).getText().toString());
		pop.getContentView().findViewById(R.id.tv_wifi).performClick();
		// Choosing WiFi dismisses the popup.
		assertFalse(pop.isShowing());
	}
}
