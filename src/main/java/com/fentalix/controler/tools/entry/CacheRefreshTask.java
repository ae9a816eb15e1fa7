/*
 * Wraps EntryCache.downloadEntries for one key and only prints an IOException, so the background
 * thread ends quietly when it fails.
 */
package com.fentalix.controler.tools.entry;

import java.io.IOException;

/**
 * Downloads a stored entry list again in the background.
 */
final class CacheRefreshTask implements Runnable {
	private final EntryCache cache;
	private final EntryDownloader downloader;
	private final String key;

	CacheRefreshTask(EntryCache cache, EntryDownloader downloader, String key) {
		this.cache = cache;
		this.downloader = downloader;
		this.key = key;
	}

	public void run() {
		try {
			cache.downloadEntries(key, downloader);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
