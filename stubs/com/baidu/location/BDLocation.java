package com.baidu.location;

import android.location.Address;
import android.location.Location;

/**
 * Stand-in for the Baidu location SDK's fix (the SDK is not served here): the host's own position,
 * with the address the host's geocoder gives for it.
 */
public class BDLocation {

	private final double latitude;
	private final double longitude;
	private String addrStr;
	private String locationDescribe;

	BDLocation(Location location, Address address, LocationClientOption option) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		if (address != null) {
			if (option.isNeedAddress) {
				StringBuilder text = new StringBuilder();
				for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
					text.append(address.getAddressLine(i));
				}
				addrStr = text.toString();
			}
			if (option.isNeedLocationDescribe) {
				locationDescribe = address.getFeatureName();
			}
		}
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The address lines of the host's geocoder, or null without one. */
	public String getAddrStr() {
		return addrStr;
	}

	/** The feature (place) name of the host's geocoder, or null without one. */
	public String getLocationDescribe() {
		return locationDescribe;
	}

	/** Nothing reads the accuracy status here. */
	public void setGpsAccuracyStatus(int status) {
	}
}
