/*
 * Reads the flag through ActivityThread.currentApplication, so no Context parameter is needed.
 * Before an Application exists, or when the package or its meta-data cannot be read, the answer is
 * false.
 */
package com.fentalix.controler.tools.entry.channel;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The app's distribution channel. It is the official channel when the manifest's meta-data
 * "official_channel" is true (off when absent); there the app does not update itself.
 */
public final class ChannelUtils {

	private ChannelUtils() {
	}

	public static boolean isOfficialChannel() {
		// Null early in process start-up, before the Application has been created.
		Application app = ActivityThread.currentApplication();
		if (app == null) {
			return false;
		}
		try {
			ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(),
					PackageManager.GET_META_DATA);
			return info.metaData != null && info.metaData.getBoolean("official_channel", false);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
