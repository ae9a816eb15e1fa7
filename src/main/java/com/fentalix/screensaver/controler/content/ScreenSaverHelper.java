package com.fentalix.screensaver.controler.content;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the app's screens what its content work did, by broadcasts.
 */
public final class ScreenSaverHelper {

	private static ScreenSaverHelper instance;
	private final Context context;

	private ScreenSaverHelper(Context context) {
		this.context = context;
	}

	public static synchronized ScreenSaverHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ScreenSaverHelper(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Broadcasts the action with the extras "id" and "value"; inApp keeps the broadcast inside the
	 * app.
	 */
	public void broadcastStatus(String action, String id, String value, boolean inApp) {
		Intent intent = new Intent(action);
		intent.putExtra("id", id);
		intent.putExtra("value", value);
		if (inApp) {
			intent.setPackage(context.getPackageName());
		}
		context.sendBroadcast(intent);
	}

	/** Keeps the content store's lists in the saved state of a screen. */
	public void sendBundle(Bundle outState) {
		ResourceStateHolder.getInstance(context).saveState(outState);
	}

	/** Brings the content store's lists back from a saved state, when the process lost them. */
	public void persistBundle(Bundle savedState) {
		ResourceStateHolder.getInstance(context).restoreState(savedState);
	}

	/** Whether an older build of this app, installed under another package name, is still there. */
	public boolean scanInstalledPackages(Context context) {
		return !getOldPackages(context).isEmpty();
	}

	/** Asks the user to remove each older build found by scanInstalledPackages. */
	public static void uninstallPackages(Context context) {
		for (String packageName : getOldPackages(context)) {
			Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	private static List<String> getOldPackages(Context context) {
		List<String> old = new ArrayList<String>();
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			if (info.packageName.startsWith("com.fentalix.screensaver") && !info.packageName.equals(context.getPackageName())) {
				old.add(info.packageName);
			}
		}
		return old;
	}
}
