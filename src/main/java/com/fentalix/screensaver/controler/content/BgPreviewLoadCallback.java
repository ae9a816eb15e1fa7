/*
 * Handles the end of a background preview download: on status 0 it decodes the returned stream as
 * a bitmap and broadcasts that the preview for this resource has loaded.
 */
package com.fentalix.screensaver.controler.content;

import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.screensaver.controler.tools.ControllerTask;

import java.io.InputStream;

final class BgPreviewLoadCallback extends ControllerTask {
	private BackgroundManager manager;
	private final BgResource resource;

	BgPreviewLoadCallback(BackgroundManager manager, BgResource bgResource) {
		this.manager = manager;
		this.resource = bgResource;
	}

	@Override
	public final void start() {
	}

	@Override
	public final void handleResult(Object... objects) {
	}

	@Override
	public final void handleError(Object... objects) {
		// The first argument is the input stream and the second the Integer status. Any status
		// other than 0 does nothing, so no broadcast is sent.
		int statusCode = ((Integer) objects[1]).intValue();
		if (statusCode == 0) {
			AdFileUtils.decodeBitmap(
					(InputStream) objects[0], -1, -1);
			ScreenSaverHelper.getInstance(manager.context).broadcastStatus("screen_bg_preview_loaded",
					resource.getName(), null, false);
		}
	}
}
