package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Stand-in for the Baidu search SDK's geocoder (the SDK and its search service are not served
 * here): it asks the host's Geocoder (the one of LocationClient.getGeocoder), forward with
 * getFromLocationName(city + address) (its listener form from API 33), reverse with getFromLocation
 * off the main thread, and reports the answer to the listener on the main thread, with an error
 * result when nothing is found.
 */
public class GeoCoder {

	private final Context context = SDKInitializer.getContext();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void geocode(GeoCodeOption option) {
		final String name = option.city + option.address;
		final Geocoder geocoder = LocationClient.getGeocoder(context);
		if (Build.VERSION.SDK_INT >= 33) {
			geocoder.getFromLocationName(name, 1, new Geocoder.GeocodeListener() {
				@Override
				public void onGeocode(List<Address> found) {
					reportGeoCode(found);
				}

				@Override
				public void onError(String message) {
					reportGeoCode(null);
				}
			});
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Address> found = null;
				try {
					found = geocoder.getFromLocationName(name, 1);
				} catch (Exception e) {
					// nothing found
				}
				reportGeoCode(found);
			}
		}).start();
	}

	private void reportGeoCode(List<Address> found) {
		LatLng point = null;
		if (found != null && !found.isEmpty() && found.get(0).hasLatitude() && found.get(0).hasLongitude()) {
			point = new LatLng(found.get(0).getLatitude(), found.get(0).getLongitude());
		}
		final GeoCodeResult result = new GeoCodeResult(point);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
	}

	public void reverseGeoCode(final ReverseGeoCodeOption option) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ReverseGeoCodeResult result = new ReverseGeoCodeResult(
						LocationClient.getAddress(context, option.location.latitude, option.location.longitude));
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onGetReverseGeoCodeResult(result);
						}
					}
				});
			}
		}).start();
	}

	/** Later answers are dropped. */
	public void destroy() {
		listener = null;
	}
}
