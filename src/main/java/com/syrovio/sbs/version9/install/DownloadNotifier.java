/*
 * Drives a progress notification through one ad's APK download, acting as a DownloadCallback.
 * onStart creates a fresh ProgressNotification in the static CurrentDownload.progressNotification,
 * and onProgress updates its bar. onFinish turns it into a tap-to-install notification and starts
 * installation through InstallLauncher. Because the field is static and shared, onStart must run
 * before the other callbacks, and a newer download replaces the notification.
 */
package com.syrovio.sbs.version9.install;

import android.content.Context;
import android.content.Intent;

import com.syrovio.sbs.InstallActivity;
import com.syrovio.sbs.version9.services.AdItem;
import com.syrovio.sbs.version9.services.ProgressNotification;
import com.syrovio.sbs.version9.services.CurrentDownload;
import com.syrovio.sbs.version9.util.DownloadCallback;

public class DownloadNotifier implements DownloadCallback {
	Context context;
	AdItem task;

	public DownloadNotifier(Context context, AdItem adItem) {
		this.context = context;
		this.task = adItem;
	}

	@Override
	public void onError(Object tag, Throwable throwable) {
	}

	@Override
	public void onFinish(Object tag) {
		// The title becomes the app name followed by a fixed completion message.
		CurrentDownload.progressNotification.setTitle(this.task.appName + "下载完成,点击安装");
		try {
			Intent intent = new Intent(this.context,
					InstallActivity.class);
			// If the alternately named InstallActivity class can be loaded, the intent is rebuilt
			// to target it by class name; otherwise the directly referenced InstallActivity is
			// kept.
			try {
				Class.forName("com.snakemobi.sbs.InstallActivity");
				intent = new Intent();
				intent.setClassName(this.context,
						"com.snakemobi.sbs.InstallActivity");
			} catch (Exception e) {
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The extras give the activity the APK path, plus the CurrentDownload class name and
			// the method name cancelDownloadNotification.
			intent.putExtra("path", this.task.getApkPath());
			intent.putExtra("class", CurrentDownload.class.getName());
			intent.putExtra("method", "cancelDownloadNotification");
			CurrentDownload.progressNotification.setIntent(intent, true);
			CurrentDownload.progressNotification.setAutoCancel(true);
		} catch (Exception ignored) {
		}
		// Installation is launched here whether or not the notification setup above threw.
		new InstallLauncher().launchInstall(this.context,
				this.task.getApkPath());
	}

	@Override
	public void onProgress(Object tag, long max, long progress) {
		CurrentDownload.progressNotification.setMax(max);
		CurrentDownload.progressNotification.setText("进度");
		CurrentDownload.progressNotification.setProgress(progress);
	}

	@Override
	public void onStart(Object tag) {
		CurrentDownload.progressNotification = new ProgressNotification(this.context);
		CurrentDownload.progressNotification
				.setSmallIcon(android.R.drawable.stat_sys_download);
		CurrentDownload.progressNotification
				.setTitle("正在下载：" + this.task.appName);
		CurrentDownload.progressNotification.setOngoing(true);
		CurrentDownload.progressNotification.show();
		// The bar is reset after showing, so a previous download's progress does not carry over.
		CurrentDownload.progressNotification.resetProgress();
	}
}
