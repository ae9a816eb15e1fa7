/*
 * Static holders for display data. loadPrimary reads the context's display metrics and, as a side
 * effect, stores the width and height in pixels. loadSecondary only returns the configuration.
 * Neither method stores into primary or secondary; the caller must assign those.
 */
package com.fentalix.screensaver.view.saver.manager;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * The screen the lock screen is shown on: its metrics (primary), its configuration (secondary)
 * and its width in pixels.
 */
public final class SaverResources {

	public static DisplayMetrics primary;
	public static Configuration secondary;
	public static int screenWidth;
	/**
	 * Set only by loadPrimary; it is 0 until that is called.
	 */
	public static int screenHeight;

	public static DisplayMetrics loadPrimary(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		return metrics;
	}

	public static Configuration loadSecondary(Context context) {
		return context.getResources().getConfiguration();
	}
}
