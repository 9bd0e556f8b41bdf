package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client (the SDK and its location service are not served
 * here). It reports the host's own position: LocationManager's last known location (GPS, then the
 * network provider), with the address of the host's Geocoder when the options ask for one. After
 * start() the fix is looked up off the main thread and delivered to the listeners on the main
 * thread, again every scanSpan ms when scanSpan >= 1000, until stop(). Without a last known
 * location nothing is delivered.
 */
public final class LocationClient {

	private static Geocoder geocoder;
	private static Context geocoderContext;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable locate = new Runnable() {
		@Override
		public void run() {
			final LocationClientOption opt = option;
			new Thread(new Runnable() {
				@Override
				public void run() {
					final BDLocation location = locate(opt);
					if (location != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
									if (started) {
										listener.onReceiveLocation(location);
									}
								}
							}
						});
					}
				}
			}).start();
			if (opt.scanSpan >= 1000) {
				handler.postDelayed(this, opt.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * The host's Geocoder, one for the application, used by this client and by the map SDK's GeoCoder
	 * stand-in (a test gives it results with shadowOf(LocationClient.getGeocoder(context))).
	 */
	public static synchronized Geocoder getGeocoder(Context context) {
		Context app = context.getApplicationContext();
		if (geocoder == null || geocoderContext != app) {
			geocoder = new Geocoder(app);
			geocoderContext = app;
		}
		return geocoder;
	}

	/** The first address the host's Geocoder gives for a point, or null. Blocks: call it off the main thread. */
	public static Address getAddress(Context context, double latitude, double longitude) {
		try {
			List<Address> addresses = getGeocoder(context).getFromLocation(latitude, longitude, 1);
			return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
		} catch (Exception e) {
			return null;
		}
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(locate);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(locate);
	}

	/**
	 * Answers through onConnectHotSpotMessage: 1 when the host is on a metered Wi-Fi (a mobile
	 * hotspot), 0 on another Wi-Fi, -1 without Wi-Fi.
	 */
	public boolean requestHotSpotState() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		final int state = info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_WIFI ? -1
				: cm.isActiveNetworkMetered() ? 1 : 0;
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onConnectHotSpotMessage(null, state);
				}
			}
		});
		return true;
	}

	private BDLocation locate(LocationClientOption opt) {
		Location location;
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
			return null;
		}
		if (location == null) {
			return null;
		}
		Address address = opt.isNeedAddress || opt.isNeedLocationDescribe
				? getAddress(context, location.getLatitude(), location.getLongitude()) : null;
		return new BDLocation(location, address, opt);
	}
}
