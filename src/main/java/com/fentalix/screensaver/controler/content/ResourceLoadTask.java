/*
 * ControllerTask that reads the response stream into the owner's lockKeywords when a download ends
 * with code 0, then always reports "-14" to the callback.
 */
package com.fentalix.screensaver.controler.content;

import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.screensaver.controler.tools.ControllerTask;
import com.fentalix.screensaver.controler.tools.LoadCallback;

import java.io.InputStream;

/**
 * 负责读取下载完成的数据并处理
 * 
 * 
 */
final class ResourceLoadTask extends ControllerTask {
	private final LoadCallback callback;
	private ScreenResourceManager owner;

	ResourceLoadTask(ScreenResourceManager owner, LoadCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public final void start() {
	}

	@Override
	public final void handleResult(Object... result) {
	}

	@Override
	public final void handleError(Object... param) {
		// param[0] is the response stream and param[1] the Integer code, as
		// ContentDownloadListener passes them; on a non-zero code, lockKeywords keeps its old
		// value.
		int code = (Integer) param[1];
		if (code == 0) {
			InputStream inputStream = (InputStream) param[0];
			owner.lockKeywords = AdFileUtils.readStream(inputStream);
		}
		callback.onResult("-14");
	}
}
