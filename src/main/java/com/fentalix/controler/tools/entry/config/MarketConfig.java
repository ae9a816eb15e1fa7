/*
 * init reads the meta-data into a static field that isMarketFilterEnabled returns; before init
 * runs, or when the package cannot be found, the answer is false.
 */
package com.fentalix.controler.tools.entry.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Whether entries are filtered by market: the manifest's meta-data "market_filter" (true or
 * false, off when absent).
 */
public final class MarketConfig {
	/**
	 * One value for the whole process; a later init overwrites it.
	 */
	private static boolean marketFilter;

	public static void init(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			marketFilter = info.metaData != null && info.metaData.getBoolean("market_filter", false);
		} catch (PackageManager.NameNotFoundException e) {
			marketFilter = false;
		}
	}

	public static boolean isMarketFilterEnabled() {
		return marketFilter;
	}
}
