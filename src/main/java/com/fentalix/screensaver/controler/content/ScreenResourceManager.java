/*
 * A lazily created singleton over the application context. loadLockKeywords queues a keyword
 * download, and the download's task and its listener both get this instance. setWallpaper decodes
 * a jpg from the applied theme's bg folder and hands it to WallpaperManager; on any failure it
 * posts SetWallpaperFailToast to the main thread.
 */
package com.fentalix.screensaver.controler.content;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.fentalix.controler.tools.download.DownloadManager;
import com.fentalix.controler.tools.download.DownloadTask;
import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.screensaver.controler.tools.LoadCallback;

import java.io.File;

/**
 * The content server's search keywords, and the system wallpaper of an applied theme.
 */
final class ScreenResourceManager {
	private static ScreenResourceManager instance;
	Context context;
	String[] lockKeywords;

	private ScreenResourceManager(Context context) {
		// Keeping the application context means the singleton does not hold on to the activity
		// that first asked for it.
		this.context = context.getApplicationContext();
	}

	static synchronized ScreenResourceManager getInstance(Context context) {
		if (instance == null) {
			instance = new ScreenResourceManager(context);
		}
		return instance;
	}

	/** Loads a page of keywords into lockKeywords; the callback then gets "-14". */
	void loadLockKeywords(int page, int size, LoadCallback callback) {
		DownloadTask task = new DownloadTask();
		task.task = new ResourceLoadTask(this, callback);
		task.url = AdFileUtils.getKeywordsUrl(page, size, context);
		task.mode = 1;
		DownloadManager.getInstance().addTask(task, new ContentDownloadListener(this));
	}

	/**
	 * A theme with its own wallpaper sets the first picture of its bg folder as the system
	 * wallpaper.
	 */
	void setWallpaper(CommonResource common, Context actContext) {
		if (!common.getInnerWallpaper()) {
			return;
		}
		File bgDir = new File(ResourcePaths.getApplyFilePath(context) + "/bg");
		String[] names = bgDir.list();
		Bitmap bitmap = null;
		if (names != null) {
			for (String name : names) {
				// Takes the first name ending in "jpg" in listing order. File.list does not define
				// that order, so with several pictures any of them may be chosen.
				if (name.endsWith("jpg")) {
					bitmap = BitmapFactory.decodeFile(bgDir.getPath() + "/" + name);
					break;
				}
			}
		}
		try {
			if (bitmap == null) {
				// A missing folder, no jpg, or a file that can't be decoded all end here. They
				// share the catch path, and the same toast, with a failing setBitmap.
				throw new IllegalStateException("no wallpaper in " + bgDir);
			}
			WallpaperManager.getInstance(actContext).setBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
			new Handler(context.getMainLooper()).post(new SetWallpaperFailToast(this));
		}
	}
}
