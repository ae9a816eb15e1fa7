package com.fentalix.controler.tools.entry.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.fentalix.controler.tools.entry.EntryManager;

import java.io.File;
import java.util.List;

/**
 * The tools' static helpers: network state, installed packages, app files and entry lists.
 */
public final class AdFileUtils {

	private AdFileUtils() {
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isNetworkConnected(Context context) {
		return isNetworkAvailable(context);
	}

	/**
	 * The kind of connection, in the order of the entries' "connection" extra: 0 none, 1 mobile,
	 * 2 Wi-Fi.
	 */
	public static int getNetworkType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
	}

	/**
	 * 2 on a phone-sized screen (smallest side under 600dp), which gets the small entry images and
	 * the pushes; 1 on a larger one.
	 */
	public static int getDisplayMode(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float smallest = Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density;
		return smallest < 600 ? 2 : 1;
	}

	public static boolean isInstalled(Context context, String packageName) {
		if (packageName == null) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Starts the installation of the package file; false when there is no such file. */
	public static boolean install(Context context, String apkPath) {
		File file = new File(apkPath);
		if (!file.exists()) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

	public static void delete(Context context, String path) {
		new File(path).delete();
	}

	/** The last part of the address's path, without query and extension. */
	public static String getFileNameFromUrl(String url) {
		String name = Uri.parse(url).getLastPathSegment();
		if (name == null) {
			return String.valueOf(url.hashCode());
		}
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The network tabs can open only with a connection. */
	public static boolean canOpenTab(Context context) {
		return isNetworkAvailable(context);
	}

	/**
	 * The shown entries of a list. When it is not loaded yet, a stored copy is read; without one
	 * the list is fetched in the background (loadedEntryAction tells when) and null is returned.
	 */
	public static List getEntries(Context context, String listId) {
		EntryManager manager = EntryManager.getInstance(context);
		List entries = manager.getEntries(listId, -1);
		if (entries == null) {
			entries = manager.loadEntries(listId, -1);
			if (entries == null) {
				manager.loadLazy(listId);
			}
		}
		return entries;
	}
}
