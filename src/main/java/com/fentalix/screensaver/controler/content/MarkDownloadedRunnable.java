/*
 * Marks a background as downloaded and hands it to the store, between the load callback's begin
 * and end calls.
 */
package com.fentalix.screensaver.controler.content;

import com.fentalix.screensaver.controler.tools.LoadCallback;

final class MarkDownloadedRunnable implements Runnable {
	private BgDownloadCallback owner;
	private final LoadCallback callback;
	private final BgResource resource;

	MarkDownloadedRunnable(BgDownloadCallback owner, LoadCallback loadCallback,
			BgResource bgResource) {
		this.owner = owner;
		this.callback = loadCallback;
		this.resource = bgResource;
	}

	@Override
	public final void run() {
		callback.begin();
		resource.setDownloadStatus("downloaded");
		// restoreBg only posts the update to the store's main-looper handler, so the resource may
		// not be in the store lists yet when end runs.
		ResourceStore.getInstance(owner.manager.context).restoreBg(resource);
		callback.end("screen_bg_loaded");
	}
}
