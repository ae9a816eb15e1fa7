/*
 * Connects download events to the ControllerTask kept in each DownloadTask and broadcasts server
 * and download errors by status code.
 */
package com.fentalix.screensaver.controler.content;

import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;
import com.fentalix.screensaver.controler.tools.ControllerTask;

import java.io.InputStream;

/**
 * Passes download events on to the task's ControllerTask. The task's resource must be a BgResource
 * and its task a ControllerTask, or the casts throw.
 */
final class ResourceDownloadListener implements DownloadListener {
	private BackgroundManager manager;

	ResourceDownloadListener(BackgroundManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onDownloadOver(int statusCode, DownloadTask task, InputStream inputStream) {
		// The cast happens before forwarding, so a task whose resource is not a BgResource fails
		// here even when the status is 0.
		BgResource bgResource = (BgResource) task.resource;
		((ControllerTask) task.task).handleError(inputStream,
				Integer.valueOf(statusCode));

		// The task callback gets every status first. Then 12 broadcasts "server_err" and 13
		// broadcasts "download_err". Other non-zero codes send no broadcast here.
		if (statusCode != 0) {
			if (statusCode == 12) {
				ScreenSaverHelper.getInstance(manager.context).broadcastStatus("server_err",
						bgResource.getName(), "-7", false);
			}
			else if (statusCode == 13) {
				ScreenSaverHelper.getInstance(manager.context).broadcastStatus("download_err",
						bgResource.getName(), "-7", false);
			}
		}
	}

	/**
	 * Pauses are not passed on to the task.
	 */
	@Override
	public final void onDownloadPause(DownloadTask task) {
	}

	@Override
	public final void onDownloadRefresh(DownloadTask task, int progress) {
		((ControllerTask) task.task).handleResult(Integer.valueOf(progress));
	}

	@Override
	public final void onDownloadStart(DownloadTask task) {
		((ControllerTask) task.task).start();
	}
}
