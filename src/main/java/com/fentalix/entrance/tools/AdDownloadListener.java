/*
 * Tells the ad image cache that an image has arrived. When a queued download ends with RESULT_OK,
 * it posts an empty message to the cache's handler, and the message's what value is the slot
 * number the cache passed in.
 */
package com.fentalix.entrance.tools;

import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadManager;
import com.fentalix.controler.tools.download.DownloadTask;

import java.io.InputStream;

final class AdDownloadListener implements DownloadListener {
	private AdImageCache imageCache;
	/**
	 * Image slot (0, 2 or 3 from AdImageCache.ensureImage), sent unchanged as the message's what
	 * value.
	 */
	private final int position;

	AdDownloadListener(AdImageCache imageCache, int position) {
		this.imageCache = imageCache;
		this.position = position;
	}

	@Override
	public final void onDownloadOver(int result, DownloadTask task, InputStream in) {
		// Only RESULT_OK posts a message. Other results are silent, so the handler never hears of a
		// failure.
		if (result == DownloadManager.RESULT_OK) {
			imageCache.handler.sendEmptyMessage(position);
		}
	}

	@Override
	public final void onDownloadPause(DownloadTask task) {
		
	}

	@Override
	public final void onDownloadRefresh(DownloadTask task, int progress) {
		
	}

	@Override
	public final void onDownloadStart(DownloadTask task) {
		
	}
}
