/*
 * Callbacks arrive on a DownloadManager worker thread; start, refresh and pause are skipped when a
 * task is cancelled before connecting or served from a cached file.
 */
package com.fentalix.controler.tools.download;

import java.io.InputStream;

/**
 * Hears one download's progress. Results of onDownloadOver: 0 done, 12 server error, 13 download
 * or network error, 14 cancelled. On success the stream holds the body (the saved file when the
 * task has a path).
 */
public interface DownloadListener {
	void onDownloadOver(int result, DownloadTask task, InputStream in);

	void onDownloadPause(DownloadTask task);

	/** progress in percent */
	void onDownloadRefresh(DownloadTask task, int progress);

	void onDownloadStart(DownloadTask task);
}
