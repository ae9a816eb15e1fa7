package com.syrovio.sbs.version9.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.syrovio.sbs.version9.SdkSettings;
import com.syrovio.sbs.version9.util.FileUtils;
import com.syrovio.sbs.version9.util.NetUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Shows the slide bar: the showable ads whose images it could download, heaviest first. */
public class PopupService extends Service {
	/** The skip button's image on disk. */
	public static String unlikeImagePath;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final Context context = getApplicationContext();
		final Handler handler = new Handler(getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List ads = prepare(context);
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							if (ads.size() > 0) {
								PopupManager.showPopup(context, ads, PopupManager.config.getSlideType());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						stopSelf();
					}
				});
			}
		}).start();
		return START_NOT_STICKY;
	}

	private static List prepare(Context context) {
		List ads = new ArrayList();
		AdConfig config = PopupManager.getConfig(context);
		List<AdItem> allAds = PopupManager.getAds();
		if (config == null || allAds == null) {
			return ads;
		}
		unlikeImagePath = SdkSettings.appDir + "unlike.img";
		if (!FileUtils.exists(unlikeImagePath)) {
			AdServer.fetch(SdkSettings.UNLIKE_IMAGE_URL, unlikeImagePath, null, null);
		}
		boolean mobile = NetUtils.isMobileConnected(context);
		boolean wifi = NetUtils.isWifiConnected(context);
		for (AdItem ad : allAds) {
			if (ad.isShowable(config.getShowLimit(), config.getUnlikeLimit(), mobile, wifi, false)
					&& (FileUtils.exists(ad.getImagePath()) || AdServer.fetch(ad.getImageUrl(), ad.getImagePath(), null, ad))) {
				ads.add(ad);
			}
		}
		Collections.sort(ads, new PriorityComparator());
		return ads;
	}
}
