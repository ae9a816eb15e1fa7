/*
 * A process-wide factory that keeps the application context from the first getInstance call and
 * gives it to every MultiFunDownload it creates; later calls return the same factory whatever
 * context they pass.
 */
package com.fentalix.controler.tools.download;

import android.content.Context;

/**
 * Makes the downloads of apps (MultiFunDownload).
 */
public final class DownloadFactory {
	private static DownloadFactory instance;
	private final Context context;

	private DownloadFactory(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized DownloadFactory getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadFactory(context);
		}
		return instance;
	}

	public MultiFunDownload createDownload(String url) {
		return new MultiFunDownload(context, url);
	}
}
