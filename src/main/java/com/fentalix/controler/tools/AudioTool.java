/*
 * Holds process-wide static settings that start at zero or false and have only getters here, plus
 * a check for whether the assets carry a named welcome image.
 */
package com.fentalix.controler.tools;

import android.content.Context;

import com.fentalix.screensaver.view.content.welcome.audio.AudioInfo;

/**
 * The app's tool settings: tool type, mode, busy state and the named assets it carries.
 */
public final class AudioTool {

	/** The scene shown last by the lock screen. */
	public static String sceneName;

	private static int toolType = 0;
	private static int mode = 0;
	private static boolean busy = false;
	private static int count = 0;

	public static int getToolType() {
		return toolType;
	}

	public static int getMode() {
		return mode;
	}

	public static boolean isBusy() {
		return busy;
	}

	public static int getCount() {
		return count;
	}

	/**
	 * The asset named after the key under welcome/ (e.g. welcome/market.png), or null when the app
	 * carries none.
	 */
	public static AudioInfo getInfo(Context context, String name) {
		String path = "welcome/" + name + ".png";
		// Opening and at once closing the asset only tests that it exists; any failure, a missing
		// asset included, returns null, and the AudioInfo gets just the path.
		try {
			context.getAssets().open(path).close();
			return new AudioInfo(path);
		} catch (Exception e) {
			return null;
		}
	}
}
