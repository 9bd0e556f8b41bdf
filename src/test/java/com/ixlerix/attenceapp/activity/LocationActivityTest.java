/*
 * Tests the map location screen. The host position is faked through the location manager shadow,
 * geocoder answers are faked on the geocoder that LocationClient hands out, and other users'
 * positions are added to the server store through LocationApi. Opening sets the host position and
 * address, logs in the given mobile and builds the screen, so its own marker and address come from
 * these fakes. The tests check which users' markers appear for each role and distance, address
 * search and the return to the host's own position, and the person card with its call and trail
 * buttons.
 */
package com.ixlerix.attenceapp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.widget.singlewheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import server.LocationApi;

public class LocationActivityTest extends AppTest {

	/**
	 * Offsets of 0.001 degrees, about 110 m of latitude, keep a user near the host. 0.05 degrees,
	 * about 5.5 km, puts one outside the range.
	 */
	private static final double LAT = 31.230416, LON = 121.473701;

	/** 本机的位置和地理编码器给出的地址 */
	static void hostAt(double lat, double lon, String addr, String feature) {
		Application app = RuntimeEnvironment.getApplication();
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lon);
		// Only the GPS provider gets a last known location.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
		geocoderFinds(lat, lon, addr, feature);
	}

	static void geocoderFinds(double lat, double lon, String addr, String feature) {
		Address a = new Address(Locale.CHINA);
		a.setAddressLine(0, addr);
		a.setFeatureName(feature);
		a.setLatitude(lat);
		a.setLongitude(lon);
		// A null address makes the geocoder answer with an empty list, which the search test uses
		// for the not-found case.
		shadowOf(LocationClient.getGeocoder(RuntimeEnvironment.getApplication())).setFromLocation(
				addr == null ? Collections.<Address>emptyList() : Collections.singletonList(a));
	}

	/** 该用户此刻报到服务端的位置 */
	private void userAt(String userId, double lat, double lon) {
		// The position is stored with the current time and as "lon,lat", longitude first, and the
		// trail test later reads this string back.
		String now = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
		LocationApi.addLocation(server.store(), server.store().user(userId), "", lon + "," + lat, now);
	}

	private LocationActivity open(String mobile) {
		// The host position and address are set before the screen is built, so its first location
		// read sees them.
		hostAt(LAT, LON, "上海市黄浦区人民大道200号", "人民广场");
		login(mobile);
		return Robolectric.setupActivity(LocationActivity.class);
	}

	private static BaiduMap map(LocationActivity activity) {
		return ((MapView) activity.findViewById(R.id.bmapView)).getMap();
	}

	private static String text(Object view) {
		return ((TextView) view).getText().toString();
	}

	private static void assertAt(double lat, double lon, LatLng p) {
		assertEquals(lat, p.latitude, 1e-9);
		assertEquals(lon, p.longitude, 1e-9);
	}

	@Test
	public void showsOwnPositionWithAddressAndNearbySubordinatesOfViewTrackRole() throws Exception {
		userAt("1", LAT + 0.001, LON); // 安卓小组，在李娜的技术中心之下
		userAt("3", LAT, LON + 0.001); // 人事组，不归她看
		LocationActivity activity = open("13800000002");
		// Two markers are expected: the host's own marker first, then user 1, who is near and
		// visible to this role; user 3 is left out although equally near.
		waitFor(() -> map(activity).getMarkers().size() == 2);
		assertEquals("上海市黄浦区人民大道200号", text(activity.findViewById(R.id.tv_addr)));
		assertEquals("人民广场", text(activity.findViewById(R.id.tv_addrs)));
		assertAt(LAT, LON, map(activity).getMarkers().get(0).getPosition());
		assertAt(LAT + 0.001, LON, map(activity).getMarkers().get(1).getPosition());
	}

	@Test
	public void ownerSeesEveryMemberInRangeAndEmployeeOnlyHimself() throws Exception {
		userAt("1", LAT + 0.001, LON);
		userAt("2", LAT - 0.001, LON);
		userAt("3", LAT + 0.05, LON); // 5公里外
		LocationActivity owner = open("13800000004");
		// Three markers are expected, with user 3's point 0.05 degrees north excluded as out of
		// range.
		waitFor(() -> map(owner).getMarkers().size() == 3);

		LocationActivity employee = open("13800000001");
		waitFor(() -> map(employee).getMarkers().size() == 1);
		// Checking again after settling makes sure no late reply adds other users to the
		// employee's map.
		settle();
		assertEquals(1, map(employee).getMarkers().size());
	}

	@Test
	public void searchesAnAddressAndGoesBackToOwnPosition() throws Exception {
		userAt("1", LAT + 0.001, LON);
		LocationActivity activity = open("13800000002");
		waitFor(() -> map(activity).getMarkers().size() == 2);
		EditText et = (EditText) activity.findViewById(R.id.et_sousuo);

		// No geocoder result makes the search show the not-found toast.
		geocoderFinds(0, 0, null, null);
		et.setText("不存在的地方");
		activity.findViewById(R.id.btn_sousuo).performClick();
		waitForToast("抱歉，未能找到结果");

		geocoderFinds(31.30, 121.51, "上海市杨浦区邯郸路220号", "五角场");
		et.setText("五角场");
		activity.findViewById(R.id.btn_sousuo).performClick();
		// A found address is expected to replace all markers with one marker at the searched point
		// and to show its feature name.
		waitFor(() -> map(activity).getMarkers().size() == 1 && "五角场".equals(text(activity.findViewById(R.id.tv_addrs))));
		assertAt(31.30, 121.51, map(activity).getMarkers().get(0).getPosition());

		// Going back to the current location restores the host address at once and clears the
		// search text; the markers come back asynchronously, with the host's own marker first.
		activity.findViewById(R.id.tv_current_loaction).performClick();
		assertEquals("上海市黄浦区人民大道200号", text(activity.findViewById(R.id.tv_addr)));
		assertEquals("", et.getText().toString());
		waitFor(() -> map(activity).getMarkers().size() == 2);
		settle();
		assertEquals(2, map(activity).getMarkers().size());
		assertAt(LAT, LON, map(activity).getMarkers().get(0).getPosition());
	}

	@Test
	public void subordinateCardShowsPersonOpensTrailOfPickedDayAndCalls() throws Exception {
		userAt("1", LAT + 0.001, LON);
		LocationActivity activity = open("13800000002");
		BaiduMap map = map(activity);
		waitFor(() -> map.getMarkers().size() == 2);
		// Calls the map's marker listener directly with user 1's marker, at index 1, which opens
		// the person card as the latest dialog.
		map.getOnMarkerClickListener().onMarkerClick(map.getMarkers().get(1));
		Dialog card = ShadowDialog.getLatestDialog();
		// The phone is tapped before the person's profile has arrived, and the dialog that appears
		// is closed with its cancel button.
		card.findViewById(R.id.tv_user_phone).performClick(); // 资料还没到时点电话
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
		waitFor(() -> "张伟".equals(text(card.findViewById(R.id.tv_user_name))));
		assertEquals("安卓小组", text(card.findViewById(R.id.tv_user_dept)));
		assertEquals("13800000001", text(card.findViewById(R.id.tv_user_phone)));
		assertEquals("YQ0012", text(card.findViewById(R.id.tv_user_num)));

		card.findViewById(R.id.tv_user_phone).performClick();
		Dialog call = ShadowDialog.getLatestDialog();
		// The call dialog is expected to show the number split 3-4-4.
		assertEquals("138-0000-0001", text(call.findViewById(R.id.tv_content)));
		call.findViewById(R.id.tv_confirm).performClick();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:13800000001", dial.getDataString());

		((WheelView) card.findViewById(R.id.year)).setCurrentItem(2017 - 1950);
		((WheelView) card.findViewById(R.id.month)).setCurrentItem(4);
		WheelView day = (WheelView) card.findViewById(R.id.day);
		day.setCurrentItem(21);
		long t = SystemClock.uptimeMillis();
		// A down and up touch at the same point is sent to the day wheel after its item is set and
		// before the see button is tapped.
		day.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		day.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		card.findViewById(R.id.tv_user_see).performClick();
		Intent trail = shadowOf(activity).getNextStartedActivity();
		assertEquals(LocationTrailActivity.class.getName(), trail.getComponent().getClassName());
		assertEquals("1", trail.getStringExtra("targetUserId"));
		assertEquals("20170522", trail.getStringExtra("selectTime"));
		// userLocation carries the person's stored "lon,lat" string, while the lat and lon extras
		// carry the host's own position.
		assertEquals(LON + "," + (LAT + 0.001), trail.getStringExtra("userLocation"));
		assertEquals(LAT, trail.getDoubleExtra("lat", 0), 1e-9);
		assertEquals(LON, trail.getDoubleExtra("lon", 0), 1e-9);
	}
}
