/*
 * Runs on the manager's handler when a background download ends with a non-zero status: it ends
 * the LoadCallback with null and shows a long failure toast.
 */
package com.fentalix.screensaver.controler.content;

import android.widget.Toast;

import com.fentalix.screensaver.controler.tools.LoadCallback;

final class DownloadFailedRunnable implements Runnable {
	private BgDownloadCallback owner;
	private final LoadCallback callback;

	DownloadFailedRunnable(BgDownloadCallback owner, LoadCallback loadCallback) {
		this.owner = owner;
		this.callback = loadCallback;
	}

	@Override
	public final void run() {
		callback.end(null);
		Toast.makeText(owner.manager.context, "背景下载失败", Toast.LENGTH_LONG).show();
	}
}
