/*
 * Single process-wide holder of one ad: AdDownloadHandler.requestAd delivers the AdInfo and its
 * handler through onResult, and every other method waits on that. fetchImage either announces an
 * image that is already cached or queues its download, and returns the encoded URL that loadImage
 * needs to rebuild the same file name. APK downloads go through the handler, while
 * AdApkDownloadListener writes progress and broadcasts. All notifications are broadcasts whose
 * action names get a random suffix when the class loads.
 */
package com.fentalix.controler.tools.entry.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.fentalix.controler.tools.download.DownloadManager;
import com.fentalix.controler.tools.download.DownloadTask;
import com.fentalix.controler.tools.entry.util.AdFileUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Random;

public final class AdController implements AdResultCallback {
	
	// 广告信息
	AdInfo adInfo;
	// the handler that fetched adInfo: its cache folder and its APK download
	AdDownloadHandler handler;
	Context context;
	private static AdController instance;

	private AdController(Context context) {
		// The application context is kept because the static instance outlives any caller.
		this.context = context.getApplicationContext();
	}
	
	public static AdController getInstance(Context context) {
		if (instance == null)
			instance = new AdController(context);

		return instance;
	}
	
	/**
	 * imgIndex follows fetchImage (0 icon, 1 poster, 2 and 3 the first and second extra image).
	 * encodedUrl must be the value fetchImage returned, since both methods build the path as cache
	 * folder + prefix + encodedUrl. With no ad or a missing extra image, the path stays null.
	 */
	public Bitmap loadImage(int imgIndex, String encodedUrl) {
		String imagePath = null;
		
		if (adInfo != null) {
			String path = handler.getCacheFile().getParent();

			switch (imgIndex) {
				case 0:
					imagePath = path + "/icon_" + encodedUrl;
					break;
				case 1:
					imagePath = path + "/poster_" + encodedUrl;
					break;
				case 2:
					if (adInfo.getImageUrls().size() > 0)
						imagePath = path + "/img_1_" + encodedUrl;
					break;
				case 3:
					if (adInfo.getImageUrls().size() > 1)
						imagePath = path + "/img_2_" + encodedUrl;
					break;
			}
		}
		
		return new SoftReference<Bitmap>(BitmapFactory.decodeFile(imagePath)).get();
	}
	
	public String getPlaceholder() {
		return null;
	}
	
	public String fetchImage(int imgIndex) {
		String encodedUrl = null;
		if (adInfo != null) {
			String cachePath = handler.getCacheFile().getParent();
			String savePath = null;
			String url = null;
			switch (imgIndex) {
			case 0: // icon
				encodedUrl = Uri.encode(adInfo.getIconUrl());
				savePath = cachePath + "/icon_" + encodedUrl;
				url = adInfo.getIconUrl();
				break;
			case 1: // poster
				encodedUrl = Uri.encode(adInfo.getPoster());
				savePath = cachePath + "/poster_" + encodedUrl;
				url = adInfo.getPoster();
				break;
			case 2: // img_1
				if (adInfo.getImageUrls().size() > 0) {
					encodedUrl = Uri.encode((String) adInfo.getImageUrls().get(0));
					savePath = cachePath + "/img_1_" + encodedUrl;
					url = (String) adInfo.getImageUrls().get(0);
				}
				break;
			case 3: // img_2
				if (adInfo.getImageUrls().size() > 1) {
					encodedUrl = Uri.encode((String) adInfo.getImageUrls().get(1));
					savePath = cachePath + "/img_2_" + encodedUrl;
					url = (String) adInfo.getImageUrls().get(1);
				}
				break;
			}

			if (savePath != null) {
				File file = new File(savePath);
				if (file.exists()) {
					// broadcast that image is loaded
					Intent i = new Intent(imageLoadedAction);
					i.putExtra("image_type", imgIndex);
					i.putExtra("id", adInfo.getId());
					context.sendBroadcast(i);
				} else {
					DownloadTask task = new DownloadTask();
					// The tag starts with the ad id so that AdImageDownloadListener can recover
					// the id by splitting on the first underscore.
					task.tag = adInfo.getId() + "_" + imgIndex;
					task.resumable = true;
					task.path = savePath;
					task.url = url;
					DownloadManager.getInstance().addTask(task, new AdImageDownloadListener(this, imgIndex));
				}
			}
		}
		return encodedUrl;
	}
	
	public void checkNetwork() {
		// check if network is available
		if (!AdFileUtils.isNetworkAvailable(context)) {
			context.sendBroadcast(new Intent(noNetAction));
		}
	}
	
	/**
	 * Written by AdApkDownloadListener: the last refreshed total during a download; otherwise -1
	 * for cancelled, -2 for failed and -3 for finished.
	 */
	int progress;
	
	@Override
	public void onResult(AdInfo adInfo, AdDownloadHandler handler) {
		this.adInfo = adInfo;
		this.handler = handler;
	}
	
	public AdInfo getAdInfo() {
		return adInfo;
	}
	
	public boolean isInstalled() {
		return adInfo != null ? AdFileUtils.isInstalled(context, adInfo.getPackageName()) : false;
	}
	
	/**
	 * Does nothing until an ad with an id is loaded. Without a network it reports failure at once
	 * through apkFailAction instead of starting.
	 */
	public void startApkDownload() {
		if (adInfo != null && adInfo.getId() != null) {
			if (!AdFileUtils.isNetworkAvailable(context)) {
				context.sendBroadcast(new Intent(apkFailAction));
			} else {
				handler.startDownload(new AdApkDownloadListener(this));
			}
		}
	}
	
	public int getProgress() {
		return progress;
	}
	
	public void cancelDownload() {
		if (handler != null)
			handler.cancelDownload();
	}
	

	public static String adInfoLoadedAction = "com.fentalix.controler.tools.entry.ads.adinfo_loaded";
	public static String imageLoadedAction = "com.fentalix.controler.tools.entry.ads.image_loaded";
	public static String apkProgressAction = "com.fentalix.controler.tools.entry.ads.apk_progress";
	public static String apkStartAction = "com.fentalix.controler.tools.entry.ads.apk_start";
	public static String apkFinishAction = "com.fentalix.controler.tools.entry.ads.apk_finish";
	public static String apkFailAction = "com.fentalix.controler.tools.entry.ads.apk_fail";
	
	public static String noNetAction = "com.fentalix.controler.tools.entry.ads.nonet";
	
	static {
		// The suffix changes on each class load, so receivers must register with these fields at
		// runtime, not with literal strings. A suffix of 123 turns apk_fail into apk_fail123.
		String suffix = String.valueOf(new Random().nextLong());
		adInfoLoadedAction += suffix;
		imageLoadedAction += suffix;
		apkProgressAction += suffix;
		apkStartAction += suffix;
		apkFinishAction += suffix;
		apkFailAction += suffix;
		noNetAction += suffix;
	}
}
