/*
 * The handler argument lets onResult start the download, as Down does with startDownload.
 */
package com.fentalix.controler.tools.entry.ads;

/**
 * Receives an ad's info (null when it could not be had).
 */
public interface AdResultCallback {
	void onResult(AdInfo adInfo, AdDownloadHandler handler);
}
