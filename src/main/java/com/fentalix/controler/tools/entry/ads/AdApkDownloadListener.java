/*
 * Turns APK download callbacks into AdController state and broadcasts. Each event writes a status
 * code into controller.progress and sends the apk start, progress, finish or fail action that
 * screens listen for. While a download runs, progress holds the last refreshed total. Afterwards
 * it is -3 when finished, -2 after an error, and -1 after a cancel or when no ad is loaded.
 */
package com.fentalix.controler.tools.entry.ads;

import android.content.Intent;

import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadManager;
import com.fentalix.controler.tools.download.DownloadTask;

import java.io.InputStream;

final class AdApkDownloadListener implements DownloadListener {
	
	private AdController controller;
	
	AdApkDownloadListener(AdController controller) {
		this.controller = controller;
	}
	
	@Override
	public void onDownloadOver(int result, DownloadTask task,
			InputStream out) {
		if (controller.adInfo != null) {
			synchronized (controller.adInfo) {
				if (result == DownloadManager.RESULT_OK) {
					// Only the current ad's APK changes state, so a download that ends for an
					// earlier ad's URL leaves progress as it is.
					if (task.url.equals(controller.adInfo.getApk())) {
						controller.progress = -3;
						controller.context.sendBroadcast(new Intent(AdController.apkFinishAction));
					}
				} else if (result == DownloadManager.RESULT_DOWNLOAD_ERROR
						|| result == DownloadManager.RESULT_SERVER_ERROR) {
					if (task.url.equals(controller.adInfo.getApk())) {
						controller.progress = -2;
					}
					// The fail broadcast goes out for any failed task, even one whose URL is not
					// the current APK.
					controller.context.sendBroadcast(new Intent(AdController.apkFailAction));
				} else if (result == DownloadManager.RESULT_CANCELLED) {
					if (task.url.equals(controller.adInfo.getApk())) {
						controller.progress = -1;
					}
				}
			}
		} else {
			controller.progress = -1;
		}
	}

	@Override
	public void onDownloadPause(DownloadTask task) {
	}

	@Override
	public void onDownloadRefresh(DownloadTask task, int total) {
		if (task.url.equals(controller.adInfo.getApk())) {
			controller.progress = total;
			Intent i = new Intent(AdController.apkProgressAction);
			i.putExtra("progress", total);
			controller.context.sendBroadcast(i);
		}
	}

	@Override
	public void onDownloadStart(DownloadTask task) {
		controller.context.sendBroadcast(new Intent(AdController.apkStartAction));
	}
}
