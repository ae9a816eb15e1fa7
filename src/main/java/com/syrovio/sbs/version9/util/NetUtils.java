package com.syrovio.sbs.version9.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

	public static boolean isMobileConnected(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}

	public static boolean isWifiConnected(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	private static boolean isConnected(Context context, int type) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == type;
	}
}
