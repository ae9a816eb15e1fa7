package com.fentalix.controler.tools.entry.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.fentalix.controler.tools.entry.match.Entry;
import com.fentalix.screensaver.controler.content.BgResource;
import com.fentalix.screensaver.controler.content.CommonResource;
import com.fentalix.screensaver.controler.content.ContentManager;
import com.fentalix.screensaver.controler.content.ScreenSaverHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * AdFileUtils' work for the detail screen and its points gate: the app's configuration (the
 * manifest's meta-data, e.g. FIRST_DA_TYPE, the offer-wall platform), the use mode and trial switch
 * (prefs "ad_use_right"), and the background chosen for a theme (prefs "bgs_choose_xml").
 */
final class DetailFiles {

	private DetailFiles() {
	}

	/** The meta-data value of the key in the app's manifest, as text; null when absent. */
	static String getConfigValue(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData == null || !info.metaData.containsKey(key)) {
				return null;
			}
			Object value = info.metaData.get(key);
			return value == null ? null : String.valueOf(value);
		} catch (Exception e) {
			return null;
		}
	}

	private static SharedPreferences rights(Context context) {
		return context.getSharedPreferences("ad_use_right", Context.MODE_PRIVATE);
	}

	/** The stored use mode: 0 none yet, 1 refused for too few points, 3 has paid. */
	static int getUseMode(Context context) {
		return rights(context).getInt("use_mode", 0);
	}

	/** The trial switch ("try_switch"): off unless turned on. */
	static boolean isSwitchOn(Context context) {
		return rights(context).getBoolean("try_switch", false);
	}

	static void log(Object owner, String message) {
		Log.d(owner.getClass().getSimpleName(), message);
	}

	static void logError(Object owner, String message) {
		Log.e(owner.getClass().getSimpleName(), message);
	}

	/**
	 * The background chosen for the theme in the backgrounds panel (bgs_choose_id, a background's
	 * name), looked up among the server's and the local backgrounds; null for a header theme, for
	 * none or for the own picture ("-1").
	 */
	static BgResource getBgResource(Context context, CommonResource common) {
		if (common == null || common.getHeaderChange()) {
			return null;
		}
		String name = context.getSharedPreferences("bgs_choose_xml", Context.MODE_PRIVATE).getString("bgs_choose_id", null);
		if (name == null || "-1".equals(name)) {
			return null;
		}
		List all = new ArrayList();
		ContentManager manager = ContentManager.getInstance(context);
		if (manager.getBgResources() != null) {
			all.addAll(manager.getBgResources());
		}
		if (manager.getLocalBgs() != null) {
			all.addAll(manager.getLocalBgs());
		}
		for (Object item : all) {
			BgResource bg = (BgResource) item;
			if (name.equals(bg.getName())) {
				return bg;
			}
		}
		return null;
	}

	/** The own picture's path when it is the theme's choice ("-1") and exists; else null. */
	static String getBgPath(Context context, CommonResource common) {
		if (common == null) {
			return null;
		}
		String key = common.getHeaderChange() ? "header_choose_id" : "bgs_choose_id";
		String id = context.getSharedPreferences("bgs_choose_xml", Context.MODE_PRIVATE).getString(key, null);
		String path = ScreenSaverHelper.getInstance(context).getDataPath();
		return "-1".equals(id) && new File(path).exists() ? path : null;
	}

	/** The picture as JPEG bytes. */
	static byte[] toBytes(BitmapDrawable drawable) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		drawable.getBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** The entry, with the given status. */
	static Entry createEntry(int status, Entry entry) {
		entry.setStatus(status);
		return entry;
	}
}
