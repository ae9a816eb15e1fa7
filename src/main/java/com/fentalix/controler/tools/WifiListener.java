package com.fentalix.controler.tools;

/** Told by WifiTool when the phone's connection changes. */
public interface WifiListener {
	/** wifiState as WifiTool.getWifiState: 1 on Wi-Fi, else 0. */
	void onNetworkChanged(int wifiState);
}
