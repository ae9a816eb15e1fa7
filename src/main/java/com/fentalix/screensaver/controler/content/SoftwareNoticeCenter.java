/*
 * Static helpers with no state of their own. checkIsAssist reads the secure accessibility setting,
 * and the noticed apps live as a string set in the "software_notice" preferences. loadApps lists
 * the launcher apps on a background thread for the chooser.
 */
package com.fentalix.screensaver.controler.content;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * The notices the lock screen shows: whether the app's accessibility service (which reads the
 * notifications) is on, and whose notifications are shown (the apps chosen on IconShow).
 */
public final class SoftwareNoticeCenter {

	private static final String PREFS = "software_notice";
	private static final String KEY_APPS = "noticed_apps";

	private SoftwareNoticeCenter() {
	}

	/** The app's accessibility service is among the phone's enabled ones. */
	public static boolean checkIsAssist(Context context) {
		String enabled = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
		if (enabled == null) {
			return false;
		}
		// The setting is a colon-separated list of "package/service" names, so the prefix of this
		// package plus "/" matches any service of the app.
		for (String service : enabled.split(":")) {
			if (service.startsWith(context.getPackageName() + "/")) {
				return true;
			}
		}
		return false;
	}

	/** Opens the phone's accessibility settings, where the user turns the service on. */
	public static void openNoticeSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Package names of the apps whose notifications the lock screen shows. */
	public static Collection<String> getNoticedApps(Context context) {
		// Copied because the set from getStringSet must not be changed in place; each caller gets
		// a set of its own.
		return new HashSet<String>(prefs(context).getStringSet(KEY_APPS, new HashSet<String>()));
	}

	public static void setNoticed(Context context, String packageName, boolean noticed) {
		Collection<String> apps = getNoticedApps(context);
		if (noticed) {
			apps.add(packageName);
		} else {
			apps.remove(packageName);
		}
		// Written as a fresh set, so the preferences store a new value. Adding a name already
		// there, or removing one that is absent, still rewrites the set.
		prefs(context).edit().putStringSet(KEY_APPS, new HashSet<String>(apps)).commit();
	}

	/** Lists the phone's apps (their launcher entries, other than this app) in the background. */
	public static void loadApps(final Context context, final AppListCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				List<ResolveInfo> apps = new ArrayList<ResolveInfo>();
				for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
					// Compares by package, so every launcher entry of this app is left out.
					if (!context.getPackageName().equals(info.activityInfo.packageName)) {
						apps.add(info);
					}
				}
				// The callback runs on the background thread, not the main one, so any view work
				// in it has to be posted.
				callback.onAppsLoaded(apps);
			}
		}).start();
	}

	/** Starts the app of the package, if it can be started. */
	public static void openApp(String packageName, Context context) {
		// null when the package is not installed or has no launcher activity, and then nothing
		// starts.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
