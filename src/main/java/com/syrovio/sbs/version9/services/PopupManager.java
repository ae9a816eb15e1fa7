package com.syrovio.sbs.version9.services;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.syrovio.sbs.version9.SdkSettings;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Holds the config, the ads and the blacklist from the ad server, and the slide bar's window. */
public class PopupManager {
	public static AdConfig config;
	/** True while the config or the blacklist is being fetched. */
	public static boolean fetching = false;
	/** Package-name prefixes over which no banner shows. */
	public static List blackList;
	static List<AdItem> ads;
	static SlideAdLayout popup;

	/** The config, fetched once (the last one on disk when the server cannot be reached). */
	public static AdConfig getConfig(Context context) {
		if (config == null && !fetching) {
			String path = SdkSettings.appDir + "config";
			AdServer.fetch(SdkSettings.CONFIG_URL, path, new FetchStateCallback(), null);
			try {
				config = new AdConfig(new JSONObject(AdServer.readText(path)));
			} catch (Exception e) {
				config = null;
			}
		}
		return config;
	}

	public static void fetchBlackList() {
		if (blackList == null && !fetching) {
			String path = SdkSettings.appDir + "blacklist";
			AdServer.fetch(SdkSettings.BLACKLIST_URL, path, new FetchStateCallback(), null);
			String text = AdServer.readText(path);
			if (text != null) {
				List list = new ArrayList(Arrays.asList(text.trim().split("\\s+")));
				list.remove("");
				blackList = list;
			}
		}
	}

	/** The ads of the last ad list. */
	public static List<AdItem> getAds() {
		return ads;
	}

	/** Shows the slide bar of these ads at the top of the screen and starts its rotation. */
	static void showPopup(Context context, List ads, int type) {
		hidePopup(context);
		SlideAdLayout layout = new SlideAdLayout(context, ads, type, new DownloadHandler(context));
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		params.flags = 40;
		params.format = PixelFormat.TRANSPARENT;
		params.gravity = Gravity.TOP;
		params.width = layout.getWidthPx();
		params.height = layout.getHeightPx();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(layout, params);
		popup = layout;
		layout.startRotation(context);
	}

	public static void hidePopup(Context context) {
		if (popup != null) {
			popup.pause();
			try {
				((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(popup);
			} catch (Exception ignored) {
			}
			popup = null;
		}
	}
}
