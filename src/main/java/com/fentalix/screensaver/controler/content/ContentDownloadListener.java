/*
 * Download listener that forwards each event of a task to the ControllerTask stored in the task's
 * task field, so every task sent through it must carry a ControllerTask or the cast fails. When a
 * download ends, it also turns error codes 12 and 13 into status broadcasts using the owner's
 * context.
 */
package com.fentalix.screensaver.controler.content;

import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;
import com.fentalix.screensaver.controler.tools.ControllerTask;

import java.io.InputStream;

/**
 * 负责追踪具体的单个下载状态的类
 *
 */
final class ContentDownloadListener implements DownloadListener {

	private ScreenResourceManager owner;

	ContentDownloadListener(ScreenResourceManager owner) {
		this.owner = owner;
	}
	
	/**
	 * 任务单开始
	 */
	@Override
	public final void onDownloadStart(DownloadTask task) {
		((ControllerTask) task.task).start();
	}

	/**
	 * 暂停
	 */
	@Override
	public final void onDownloadPause(DownloadTask downloadTask){
	}

	/**
	 * 下载进度刷新
	 */
	@Override
	public final void onDownloadRefresh(DownloadTask task, int progress) {
		((ControllerTask) task.task).handleResult(progress);
	}

	/**
	 * 任务单结束（可能成功可能异常）
	 */
	@Override
	public final void onDownloadOver(int errorCode, DownloadTask task, InputStream response) {
		
		ControllerTask controllerTask = (ControllerTask) task.task;
		// handleError runs for every ending, success included, with the response stream first and
		// the code second, the order ResourceLoadTask reads.
		controllerTask.handleError(response, errorCode);
		// Only codes 12 and 13 are broadcast, as "server_err" and "download_err", with the task's
		// tag as the message; other codes send nothing.
		if (errorCode == 12) { 
			ScreenSaverHelper.getInstance(owner.context).broadcastStatus("server_err", null, (String) controllerTask.tag, false);
		} else if (errorCode == 13) {
			ScreenSaverHelper.getInstance(owner.context).broadcastStatus("download_err",null, (String) controllerTask.tag,false);
		}
		
	}

}
