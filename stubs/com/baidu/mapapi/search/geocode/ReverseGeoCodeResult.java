package com.baidu.mapapi.search.geocode;

import android.location.Address;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's point answer (the SDK is not served here): the address lines
 * and the feature (place) name of the host's geocoder, or error RESULT_NOT_FOUND.
 */
public class ReverseGeoCodeResult extends SearchResult {

	private String address;
	private String sematicDescription;

	ReverseGeoCodeResult(Address found) {
		if (found == null) {
			error = ERRORNO.RESULT_NOT_FOUND;
			return;
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; i <= found.getMaxAddressLineIndex(); i++) {
			text.append(found.getAddressLine(i));
		}
		address = text.toString();
		sematicDescription = found.getFeatureName();
	}

	public String getAddress() {
		return address;
	}

	public String getSematicDescription() {
		return sematicDescription;
	}
}
