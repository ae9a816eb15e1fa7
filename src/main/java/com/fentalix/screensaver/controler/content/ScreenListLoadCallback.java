/*
 * Handles the end of a background list download: a status of 0 parses the stream into resources
 * and posts them to the manager's handler to be added to the store. An empty list broadcasts that
 * there are no more resources instead.
 */
package com.fentalix.screensaver.controler.content;

import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.screensaver.controler.tools.ControllerTask;
import com.fentalix.screensaver.controler.tools.LoadCallback;

import java.io.InputStream;
import java.util.ArrayList;

final class ScreenListLoadCallback extends ControllerTask {
	final BackgroundManager manager;
	private final LoadCallback callback;

	ScreenListLoadCallback(BackgroundManager manager,
			LoadCallback loadCallback) {
		this.manager = manager;
		this.callback = loadCallback;
	}

	@Override
	public final void start() {
	}

	@Override
	public final void handleResult(Object... objects) {
	}

	@Override
	public final void handleError(Object... objects) {
		// Same argument order as the other download callbacks: the stream first, then the Integer
		// status. Non-zero statuses are left to the listener's own broadcasts.
		int statusCode = ((Integer) objects[1]).intValue();
		if (statusCode == 0) {
			ArrayList list = AdFileUtils.parseResourceList((InputStream) objects[0],
					manager.context);
			// The LoadCallback runs only for a non-empty list. An empty page sends only the
			// "screen_resource_nomore" broadcast.
			if (list.size() != 0)
				manager.handler.post(new AddResourcesRunnable(this, list, callback));
			else
				ScreenSaverHelper.getInstance(manager.context).broadcastStatus("screen_resource_nomore", null,
						"-7", false);
		}
	}
}
