package com.syrovio.sbs.version9.services;

/** The download notification being shown. */
public class CurrentDownload {
	public static ProgressNotification progressNotification;

	/** Called by name from InstallActivity (the "method" extra). */
	public static void cancelDownloadNotification() {
		if (progressNotification != null) {
			progressNotification.cancel();
		}
	}
}
