/*
 * Tests NavigationPageActivity with a simulated GPS fix and geocoder result. The page shows
 * today's date, the weekday and the logged-in user's company. It reports the position and its
 * address to the server's locations collection, keeps the address as currentLocation, and opens
 * MineActivity and HomeActivity. It stops reporting once destroyed. A newer server version brings
 * up an update dialog whose confirmation downloads a file and starts an install intent for it. A
 * second back press exits through System.exit(0), which the test catches with a temporary security
 * manager.
 */
package com.ixlerix.attenceapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.google.gson.JsonObject;
import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.activity.MineActivity;
import com.ixlerix.attenceapp.home.HomeActivity;
import com.ixlerix.attenceapp.util.SharedPrenfenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/** 导航页：日期、公司、我的、智慧考勤，版本更新，位置上报，按两次返回退出 */
public class NavigationPageActivityTest extends AppTest {

	private static String text(NavigationPageActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** 本机位置：上海人民广场 */
	private static void locateAtPeoplesSquare() {
		// The fix is at latitude 31.2305 and longitude 121.4738. The server record later expects
		// them as "longitude,latitude".
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2305);
		fix.setLongitude(121.4738);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	@Test
	public void showsDateCompanyAndOpensMineAndAttendance() throws Exception {
		locateAtPeoplesSquare();
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, "上海市黄浦区人民大道200号");
		// The geocoder used by LocationClient is made to return this single address, so reverse
		// geocoding yields this line whatever the coordinates.
		shadowOf(LocationClient.getGeocoder(RuntimeEnvironment.getApplication())).setFromLocation(Collections.singletonList(address));
		login("13800000001");
		NavigationPageActivity activity = Robolectric.setupActivity(NavigationPageActivity.class);

		// Both conditions are awaited, because the company name comes from the server while the
		// date is filled by the page itself.
		waitFor(() -> text(activity, R.id.tv_company_name).equals("上海易勤信息科技有限公司") && text(activity, R.id.tv_date).length() > 0);
		Date now = new Date();
		assertEquals(new SimpleDateFormat("yyyy年 MM月 dd日").format(now), text(activity, R.id.tv_date));
		// Format "u" gives 1 for Monday through 7 for Sunday, and % 7 turns Sunday into 0.
		// Indexing "日一二三四五六" then picks the matching character: Wednesday 3 gives 三, and Sunday 7
		// gives 0, which is 日.
		assertEquals("星期" + "日一二三四五六".charAt(Integer.parseInt(new SimpleDateFormat("u").format(now)) % 7), text(activity, R.id.tv_week));

		waitFor(() -> !server.store().findAll("locations", "userId", "1").isEmpty()
				&& new SharedPrenfenceUtil(activity).getStringValue("currentLocation", "").length() > 0);
		JsonObject location = server.store().findAll("locations", "userId", "1").get(0);
		// The stored coordinate is longitude first, then latitude, joined by a comma.
		assertEquals("121.4738,31.2305", location.get("gpsCoord").getAsString());
		assertEquals("上海市黄浦区人民大道200号", location.get("address").getAsString());
		assertEquals("上海市黄浦区人民大道200号", new SharedPrenfenceUtil(activity).getStringValue("currentLocation", ""));
		// The server's version is left untouched here, and no update dialog may appear.
		assertNull(ShadowDialog.getLatestDialog());

		activity.findViewById(R.id.img_user_icon).performClick();
		assertEquals(MineActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		GridView grid = (GridView) activity.findViewById(R.id.navigation_gview);
		// Measuring, laying the grid out at 480x400 and populating its items gives it a child at
		// position 0. Clicking that first cell must open HomeActivity.
		grid.measure(0, 0);
		grid.layout(0, 0, 480, 400);
		shadowOf(grid).populateItems();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void closedPageStopsReportingTheLocation() throws Exception {
		locateAtPeoplesSquare();
		login("13800000001");
		ActivityController<NavigationPageActivity> controller = Robolectric.buildActivity(NavigationPageActivity.class).setup();
		// Exactly one report must exist before the page is closed, so the count below measures
		// only what happens after destroy.
		waitFor(() -> server.store().findAll("locations", "userId", "1").size() == 1);
		controller.pause().stop().destroy();
		// A minute of main-looper time passes after destroy, and settle runs twice. The count must
		// stay at 1, so any repeating report has to be cancelled when the page is destroyed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		settle();
		settle();
		assertEquals(1, server.store().findAll("locations", "userId", "1").size());
	}

	@Test
	public void newerVersionOnServerIsOfferedAndDownloaded() throws Exception {
		// The server now reports version 2.0, which the dialog must offer.
		server.store().setValue("version", "2.0");
		login("13800000001");
		NavigationPageActivity activity = Robolectric.setupActivity(NavigationPageActivity.class);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本2.0，是否现在更新？", ((TextView) dialog.findViewById(R.id.tv_version_info)).getText().toString());
		dialog.findViewById(R.id.update_ok).performClick();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file at the install intent's path must contain "version":"2.0", showing that the
		// intent points at the data that was downloaded.
		String apk = new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), StandardCharsets.UTF_8);
		assertTrue(apk, apk.contains("\"version\":\"2.0\""));
	}

	@Test
	public void backTwiceLeavesTheApp() throws Exception {
		login("13800000001");
		NavigationPageActivity activity = Robolectric.setupActivity(NavigationPageActivity.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first press is consumed and only shows the hint toast. The page keeps running.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		SecurityManager before = System.getSecurityManager();
		// The replacement manager allows every permission but turns an exit call into a
		// SecurityException carrying the status. This lets the second press's System.exit(0) be
		// observed without ending the test JVM. The finally block restores the previous manager.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			// Reached only if the second press did not call System.exit.
			fail("System.exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// The page must also have called finish before exiting.
		assertTrue(activity.isFinishing());
	}
}
