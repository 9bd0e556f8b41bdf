package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu search SDK's address query (the SDK is not served here): an address in a
 * city.
 */
public final class GeoCodeOption {

	String city = "";
	String address = "";

	public GeoCodeOption city(String city) {
		this.city = city;
		return this;
	}

	public GeoCodeOption address(String address) {
		this.address = address;
		return this;
	}
}
