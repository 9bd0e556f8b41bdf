/*
 * Tests the trail screen for one user on one day. trailOf logs in and starts the screen with a
 * target user, the day 20170522, a map centre and a fallback "lon,lat" position, then waits until
 * exactly two markers, start and end, are drawn. One test seeds positions out of time order plus
 * one on the next day, and expects that day's earliest and latest as start and end. The other
 * seeds nothing and expects both markers at the fallback position.
 */
package com.ixlerix.attenceapp.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonObject;
import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.LocationApi;

public class LocationTrailActivityTest extends AppTest {

	private List<Marker> trailOf(String targetUserId) throws Exception {
		login("13800000002");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationTrailActivity.class)
				.putExtra("targetUserId", targetUserId).putExtra("selectTime", "20170522")
				.putExtra("lat", 31.23).putExtra("lon", 121.47).putExtra("userLocation", "121.48,31.24");
		LocationTrailActivity activity = Robolectric.buildActivity(LocationTrailActivity.class, intent).setup().get();
		List<Marker> markers = ((MapView) activity.findViewById(R.id.bmapView)).getMap().getMarkers();
		waitFor(() -> markers.size() == 2);
		return markers;
	}

	@Test
	public void showsDaysPositionsFromFirstToLast() throws Exception {
		JsonObject user = server.store().user("1");
		LocationApi.addLocation(server.store(), user, "", "121.50,31.25", "2017/05/22 12:00:00");
		LocationApi.addLocation(server.store(), user, "", "121.60,31.30", "2017/05/22 17:30:00");
		// Added last but earliest in the day, so the start marker must come from time order, not
		// insertion order.
		LocationApi.addLocation(server.store(), user, "", "121.40,31.20", "2017/05/22 09:00:00");
		// This position lies on the next day and must not become the end marker.
		LocationApi.addLocation(server.store(), user, "", "121.70,31.40", "2017/05/23 08:00:00");
		List<Marker> markers = trailOf("1");
		assertEquals(31.20, markers.get(0).getPosition().latitude, 1e-9); // 起点
		assertEquals(121.40, markers.get(0).getPosition().longitude, 1e-9);
		assertEquals(31.30, markers.get(1).getPosition().latitude, 1e-9); // 终点
		assertEquals(121.60, markers.get(1).getPosition().longitude, 1e-9);
	}

	@Test
	public void showsPassedPositionWhenTheDayHasNone() throws Exception {
		List<Marker> markers = trailOf("1");
		for (Marker m : markers) {
			// With no positions that day, both markers are expected at "121.48,31.24", read as
			// longitude then latitude.
			assertEquals(31.24, m.getPosition().latitude, 1e-9);
			assertEquals(121.48, m.getPosition().longitude, 1e-9);
		}
	}
}
