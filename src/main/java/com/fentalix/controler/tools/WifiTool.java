/*
 * Reports whether the active network is Wi-Fi and, while a listener is set, keeps a connectivity
 * receiver registered on the held context that recomputes that state on each change and passes it
 * on. The receiver stays registered until release, so every setListener needs a matching release
 * before the context goes away.
 */
package com.fentalix.controler.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

	private BroadcastReceiver receiver;

	/** Tells the listener of each change of the connection until release. */
	public void setListener(final WifiListener listener) {
		// Dropping the previous receiver first keeps at most one registered, so a second
		// setListener replaces the first listener instead of doubling the callbacks.
		release();
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				listener.onNetworkChanged(getWifiState());
			}
		};
		context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void release() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/** 1 when connected through Wi-Fi, otherwise 0. */
	public int getWifiState() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and no active network both give 0, as does a connected
		// mobile network.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
	}
}
