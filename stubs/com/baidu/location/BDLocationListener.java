package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's listener (the SDK is not served here): receives the fixes
 * of a {@link LocationClient} and its answer to requestHotSpotState, on the main thread.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	/** hotSpotState: 1 the Wi-Fi is a mobile hotspot, 0 it is not, -1 unknown (no Wi-Fi). */
	void onConnectHotSpotMessage(String macAddr, int hotSpotState);
}
