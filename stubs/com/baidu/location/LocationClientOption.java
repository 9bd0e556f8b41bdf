package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's options (the SDK is not served here). Only the scan span and
 * the address/description wishes change what {@link LocationClient} does; the others are taken and
 * have nothing to do on the host.
 */
public class LocationClientOption {

	public enum LocationMode {
		/** GPS, then the network provider: the only order the stand-in uses */
		Hight_Accuracy
	}

	int scanSpan;
	boolean isNeedAddress;
	boolean isNeedLocationDescribe;

	public void setLocationMode(LocationMode mode) {
	}

	/** The host's coordinates are handed on as they are. */
	public void setCoorType(String coorType) {
	}

	/** ms between fixes; under 1000 a single fix. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
		this.isNeedLocationDescribe = isNeedLocationDescribe;
	}

	/** No list of places is made. */
	public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
	}

	/** No separate process is run. */
	public void setIgnoreKillProcess(boolean ignoreKillProcess) {
	}

	/** No cache is kept. */
	public void SetIgnoreCacheException(boolean ignoreCacheException) {
	}

	/** The host's fix is taken as it is. */
	public void setEnableSimulateGps(boolean enableSimulateGps) {
	}
}
