/*
 * Download listener for one ad image. On success it broadcasts imageLoadedAction with the image
 * type and ad id, the same broadcast AdController.fetchImage sends for files already cached. Other
 * events are ignored.
 */
package com.fentalix.controler.tools.entry.ads;

import android.content.Intent;

import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadManager;
import com.fentalix.controler.tools.download.DownloadTask;

import java.io.InputStream;

final class AdImageDownloadListener implements DownloadListener {
	
	private AdController controller;
	
	// 0:icon, 1:poster, 2:img_1, 3:img_2
	private final int imageType;
	
	AdImageDownloadListener(AdController controller, int imageType) {
		this.controller = controller;
		this.imageType = imageType;
	}
	
	@Override
	public void onDownloadOver(int result, DownloadTask task,
			InputStream out) {
		if (result == DownloadManager.RESULT_OK) {
			// Broadcast that the image is loaded successfully.
			Intent i = new Intent(AdController.imageLoadedAction);
			i.putExtra("image_type", imageType);
			// The tag is built as <ad id>_<index>, so the part before the first underscore is the
			// id; tag 42_1 gives 42.
			i.putExtra("id", task.tag.toString().split("_")[0]);
			controller.context.sendBroadcast(i);
		}
	}

	@Override
	public void onDownloadPause(DownloadTask task) {
	}

	@Override
	public void onDownloadRefresh(DownloadTask task, int total) {
	}

	@Override
	public void onDownloadStart(DownloadTask task) {
	}
}
