package com.syrovio.sbs.version9.util;

/** What a download tells its caller; onProgress gets (tag, total bytes, bytes done). */
public interface DownloadCallback {
	void onStart(Object tag);

	void onProgress(Object tag, long total, long done);

	void onError(Object tag, Throwable throwable);

	void onFinish(Object tag);
}
