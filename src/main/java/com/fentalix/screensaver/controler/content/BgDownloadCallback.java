package com.fentalix.screensaver.controler.content;

import com.fentalix.controler.tools.download.DownloadTask;
import com.fentalix.screensaver.controler.tools.ControllerTask;
import com.fentalix.screensaver.controler.tools.LoadCallback;

/**
 * Receives download events for one background image and passes the results on. start marks the
 * resource as downloading and broadcasts the start. handleResult records and broadcasts progress.
 * handleError gets the final status and posts either a mark-downloaded or a failure runnable to
 * the manager's handler, so the store update and the LoadCallback run on that handler's thread.
 */
final class BgDownloadCallback extends ControllerTask {
	/**
	 * Package-visible so the posted runnables can reach the manager's context through this
	 * callback.
	 */
	final BackgroundManager manager;
	private final DownloadTask downloadTask;
	private final BgResource resource;
	private final LoadCallback callback;

	BgDownloadCallback(BackgroundManager manager, DownloadTask task,
			BgResource bgResource, LoadCallback loadCallback) {
		this.manager = manager;
		this.downloadTask = task;
		this.resource = bgResource;
		this.callback = loadCallback;
	}

	@Override
	public final void start() {
		resource.setDownloadStatus("downloading");
		ScreenSaverHelper.getInstance(manager.context).broadcastStatus("screen_bg_load_start", resource.getName(), null, false);
	}

	@Override
	public final void handleResult(Object... objects) {
		BgResource bgResource = (BgResource) downloadTask.resource;
		// Progress is stored as text, for example 45 becomes "45". It is set on the task's resource,
		// not on this callback's resource field.
		bgResource.setProgress("" + objects[0]);
		ScreenSaverHelper.getInstance(manager.context).broadcastStatus("screen_bg_load_progress", bgResource.getName(),
				"" + objects[0], false);
	}

	@Override
	public final void handleError(Object... objects) {
		// The status is the second argument and the input stream the first, matching the order
		// ResourceDownloadListener.onDownloadOver passes them in.
		int status = ((Integer) objects[1]).intValue();
		// Only status 0 counts as a finished download. Any other code ends the LoadCallback with
		// null and shows the failure toast.
		if (status == 0) {
			BgResource bgResource = (BgResource) downloadTask.resource;
			manager.handler.post(new MarkDownloadedRunnable(this, callback, bgResource));
		} else {
			manager.handler.post(new DownloadFailedRunnable(this, callback));
		}
	}
}
