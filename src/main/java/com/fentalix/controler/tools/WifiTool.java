package com.fentalix.controler.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the phone is on Wi-Fi.
 */
public class WifiTool {
	private final Context context;

	public WifiTool(Context context) {
		this.context = context;
	}

	/** 1 when connected through Wi-Fi, otherwise 0. */
	public int getWifiState() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
	}
}
