/*
 * Singleton that fetches background images through the shared DownloadManager and swaps the
 * current background file in a target directory. Load calls return a bitmap at once when the file
 * is already on disk. Otherwise they queue a DownloadTask whose callback object reports later, and
 * all queued tasks share one ResourceDownloadListener. Delete and replace report their outcome as
 * ScreenSaverHelper status broadcasts made with the stored context.
 */
package com.fentalix.screensaver.controler.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadManager;
import com.fentalix.controler.tools.download.DownloadTask;
import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.screensaver.controler.tools.FileCopyUtils;
import com.fentalix.screensaver.controler.tools.LoadCallback;

import java.io.File;
import java.util.List;

/**
 * 下载,更换背景的类
 * 
 * 
 */
public final class BackgroundManager {
	private static BackgroundManager instance = null;
	/**
	 * Bound to the main looper of the context passed to the first getInstance call.
	 */
	Handler handler;
	private DownloadListener downloadListener;
	Context context;

	private BackgroundManager(Context context) {
		// One listener instance serves every task this manager queues.
		downloadListener = new ResourceDownloadListener(this);
		this.context = context;
		handler = new Handler(context.getMainLooper());
	}

	/**
	 * Copies the files of srcDir into destDir, which is emptied first; returns how many were copied.
	 */
	protected static int copyFiles(String srcDir, String destDir) {
		// Returns the size of the list AdFileUtils.listFiles gives back for the two directories.
		return AdFileUtils.listFiles(srcDir, destDir).size();
	}

	public static BackgroundManager getInstance(Context cxt) {
		// Created lazily on the first call; later calls ignore their context and reuse the first
		// one.
		if (instance == null) {
			instance = new BackgroundManager(cxt);
		}
		return instance;
	}

	protected final Bitmap loadSmallBitmap(BgResource currentImage, int sW, int sH) {
		DownloadTask task;
		Bitmap bitmap;
		// When the thumbnail is missing, a download is queued and the big picture, if present, is
		// decoded at sW by sH as a fallback; with neither file on disk the result is null.
		if (!new File(currentImage.getSmallPicturePath()).exists()) {
			task = new DownloadTask();
			task.task = new BgPreviewLoadCallback(this, currentImage); 
			task.resource = currentImage;
			task.url = currentImage.getSmallPicture();
			task.flag = false;
			task.path = currentImage.getSmallPicturePath();
			DownloadManager.getInstance().addTask(task, downloadListener);
			bitmap = new File(currentImage.getBigPicturePath()).exists() ? AdFileUtils.decodeBitmap(
					currentImage.getBigPicturePath(), sW, sH) : null;
		} else {
			bitmap = AdFileUtils.decodeBitmap(currentImage.getSmallPicturePath(), sW, sH);
		}
		return bitmap;
	}

	protected final Bitmap loadBigBitmap(BgResource currentImage, int sW, int sH, LoadCallback callback) {
		Bitmap decodeBitmap = null;
		// A missing big picture gives null now; the bitmap arrives later through
		// BgDownloadCallback, which holds the task and the caller's callback.
		if (!new File(currentImage.getBigPicturePath()).exists()) {
			DownloadTask task = new DownloadTask();
			task.task = new BgDownloadCallback(this, task, currentImage, callback);
			task.resource = currentImage;
			task.url = currentImage.getBigPicture();
			task.flag = false;
			task.path = currentImage.getBigPicturePath();
			DownloadManager.getInstance().addTask(task, downloadListener);
		} else {
			// When the file exists, the resource is marked "downloaded" and decoded with -1 passed
			// for both sizes instead of the sW and sH arguments.
			currentImage.setDownloadStatus("downloaded");
			decodeBitmap = AdFileUtils.decodeBitmap(currentImage.getBigPicturePath(), -1, -1);
		}
		return decodeBitmap;
	}

	protected final void loadBackgroundPage(int page, int pageSize, Context context, LoadCallback callback) {
		DownloadTask task = new DownloadTask();
		ScreenListLoadCallback listCallback = new ScreenListLoadCallback(this, callback); // 当数据下载完成的处理方案
		BgResource r = new BgResource();
		r.setName("");
		task.resource = r;
		task.task = listCallback;
		// The list URL comes from page and pageSize; unlike the image downloads, this task sets no
		// path and uses flag true.
		task.url = AdFileUtils.buildRandomUrl(page, pageSize);
		task.flag = true;
		DownloadManager.getInstance().addTask(task, downloadListener);
	}

	/**
	 * 删除壁纸
	 * 
	 * @param image
	 */
	protected final void deleteBackground(BgResource image) {
		File file = new File(image.getBigPicturePath());
		// Only an existing file is deleted and marked undownloaded in ResourceStore; otherwise
		// "screen_bg_noexit" is broadcast and nothing changes.
		if (file.exists()) {
			file.delete();
			ResourceStore.getInstance(context).markBgUndownloaded(image);
			ScreenSaverHelper.getInstance(context).broadcastStatus("screen_bg_deleted", image.getName(), null, false);
		} else {
			ScreenSaverHelper.getInstance(context).broadcastStatus("screen_bg_noexit", image.getName(), null, false);
		}
	}

	protected final void replaceBackground(BgResource image, String destFileList) {
		File bgPre = new File(destFileList);
		String[] currentList = bgPre.list();
		// Removes just the first name ending in "jpg" in the target directory before the new
		// picture is copied in.
		for (String s : currentList) {
			if (s.endsWith("jpg")) {
				File pre = new File(bgPre.getPath() + "/" + s);
				pre.delete();
				break;
			}
		}
		List<?> list = FileCopyUtils.copyToDir(image.getBigPicturePath(), destFileList);
		// An empty copy result broadcasts "back_replace_err"; any copied file broadcasts
		// "back_replaced"; both carry the image name.
		if (list.size() == 0) {
			ScreenSaverHelper.getInstance(context).broadcastStatus("back_replace_err", image.getName(), "替换失败", false);
		} else {
			ScreenSaverHelper.getInstance(context).broadcastStatus("back_replaced", image.getName(), "替换结束", false);
		}
	}

	protected final void replaceBackgroundIfExists(String bgp, String destFileList) {
		// Same as replaceBackground, but takes a file path, returns silently if that file is
		// missing, and broadcasts without a name.
		if (!new File(bgp).exists()) {
			return;
		}
		File bgPre = new File(destFileList);
		String[] currentList = bgPre.list();
		for (String s : currentList) {
			if (s.endsWith("jpg")) {
				File pre = new File(bgPre.getPath() + "/" + s);
				pre.delete();
				break;
			}
		}
		List<?> list = FileCopyUtils.copyToDir(bgp, destFileList);
		if (list.size() == 0) {
			ScreenSaverHelper.getInstance(context).broadcastStatus("back_replace_err", null, "替换失败", false);
		} else {
			ScreenSaverHelper.getInstance(context).broadcastStatus("back_replaced", null, "替换结束", false);
		}
	}
}
