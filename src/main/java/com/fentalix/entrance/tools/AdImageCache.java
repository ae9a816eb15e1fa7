/*
 * Keeps an ad's icon and up to two large images in local storage and returns them as bitmaps.
 * preloadImages checks the file for each slot. A missing file is queued with the download manager,
 * and AdDownloadListener announces it to the handler when it arrives; a file already present is
 * announced at once. In both cases the handler gets the slot number (0, 2 or 3) as the message
 * what. getImage then decodes that slot's file, using the same path rules.
 */
package com.fentalix.entrance.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;

import com.fentalix.controler.tools.download.DownloadManager;
import com.fentalix.controler.tools.download.DownloadTask;
import com.fentalix.controler.tools.entry.ads.AdInfo;
import com.fentalix.controler.tools.storage.StoragePaths;

import java.io.File;
import java.lang.ref.SoftReference;

public final class AdImageCache {

	/**
	 * Package-private so AdDownloadListener can post the slot number once a download finishes.
	 */
	Handler handler;
	private AdInfo adData;

	public AdImageCache(AdInfo adInfo, Handler handler) {
		adData = adInfo;
		this.handler = handler;
	}

	/**
	 * An ad's files live under <root>/.entrydata/.ad/<adid>/. Callers use only the parent of the
	 * returned file, as the folder for the icon_ and img_ files.
	 */
	private static File getAdFile(String adid, Context context) {
		String adRoot = new StoragePaths().getRootPath(context)
				+ "/.entrydata/.ad";
		String imageFolder = adRoot + "/" + adid;
		return new File(imageFolder + "/" + adid);
	}

	/**
	 * 把广告图片下载到本地
	 * 
	 * @param type
	 *            0为小图，2，3为大图
	 * 
	 * @see AdInfo#getIconUrl()
	 * @see AdInfo#getImageUrls()
	 */
	private String ensureImage(int type, Context context) {
		boolean needDownload = false;

		String imageUrl = null;
		String fullFilePath = null;
		String key = null;
		if (adData != null && adData.getIconUrl() != null) {

			String dirPath = getAdFile(adData.getId(), context).getParent();
			switch (type) {
			case 0:
				key = Uri.encode(adData.getIconUrl());
				// Uri.encode escapes slashes and other reserved characters, so the whole URL
				// becomes one file name rather than a chain of subfolders.
				fullFilePath = dirPath + "/icon_" + key;
				imageUrl = adData.getIconUrl();
				break;
			case 2:
				if (adData.getImageUrls().size() > 0) {
					key = Uri.encode((String) adData.getImageUrls().get(0));
					fullFilePath = dirPath + "/img_1_" + key;
					imageUrl = (String) adData.getImageUrls().get(0);
				}
				break;
			case 3:
				if (adData.getImageUrls().size() > 1) {
					key = Uri.encode((String) adData.getImageUrls().get(1));
					fullFilePath = dirPath + "/img_2_" + key;
					imageUrl = (String) adData.getImageUrls().get(1);
				}
				break;
			}

			// For slot 2 or 3, the path stays null when the ad has too few image URLs; any other
			// type also leaves it null. In either case nothing is downloaded or posted.
			if (fullFilePath != null) {
				File imageFile = new File(fullFilePath);
				needDownload = !imageFile.exists();
				if (needDownload) {
					DownloadTask task = new DownloadTask();
					task.id = adData.getId() + "_" + String.valueOf(type);
					task.resumable = true;
					task.path = fullFilePath;
					task.url = imageUrl;

					DownloadManager.getInstance().addTask(task,
							new AdDownloadListener(this, type));
				} else {
					handler.sendEmptyMessage(type);
				}
			}

		}
		return key;
	}

	/**
	 * 获取本地保存的广告图片资源
	 * 
	 * @param type
	 *            0为小图，2，3为大图
	 * 
	 * @see AdInfo#getIconUrl()
	 * @see AdInfo#getImageUrls()
	 * @return 本地保存的广告图片资源
	 */
	public Bitmap getImage(Context context, int type) {

		// Builds the same paths as ensureImage. If there is no ad, or the slot has no URL, the
		// path stays null.
		String uri = null;
		if (adData != null) {
			String dirPath = getAdFile(adData.getId(), context).getParent();
			switch (type) {
			case 0:
				uri = dirPath + "/icon_" + Uri.encode(adData.getIconUrl());
				break;
			case 2:
				if (adData.getImageUrls().size() > 0) {
					uri = dirPath + "/img_1_"
							+ Uri.encode((String) adData.getImageUrls().get(0));
				}
				break;
			case 3:
				if (adData.getImageUrls().size() > 1) {
					uri = dirPath + "/img_2_"
							+ Uri.encode((String) adData.getImageUrls().get(1));
				}
				break;
			}
		}

		// Each call decodes the file again; the soft reference is local and only hands back the
		// bitmap it was given.
		SoftReference<Bitmap> cache = new SoftReference<Bitmap>(
				BitmapFactory.decodeFile(uri));
		return cache.get();
	}

	/**
	 * The slots are checked one after another, and a file that already exists is announced to the
	 * handler during this call.
	 */
	public void preloadImages(Context context) {
		ensureImage(0, context);
		ensureImage(2, context);
		ensureImage(3, context);
	}

}
