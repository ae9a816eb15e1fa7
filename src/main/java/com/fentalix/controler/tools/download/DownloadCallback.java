/*
 * Adds two install-time events that MultiFunDownload raises after the package-added broadcast
 * arrives.
 */
package com.fentalix.controler.tools.download;

/**
 * A listener of an app download (MultiFunDownload), told also when the app is installed and
 * when it is started.
 */
public interface DownloadCallback extends DownloadListener {
	void onStartActivity(DownloadTask task);

	void onInstall(DownloadTask task);
}
