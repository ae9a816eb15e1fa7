/*
 * start builds a resumable task and queues it on DownloadManager with this object as listener, and
 * every progress callback is passed on to the optional DownloadCallback. On success it registers
 * the package-added receiver before starting the installer, then starts a daemon thread given this
 * object to unregister the receiver later.
 */
package com.fentalix.controler.tools.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.controler.tools.storage.StoragePaths;

import java.io.InputStream;

/**
 * Downloads an app's package into the apk folder, starts its installation and, once the package
 * is added, tells the callback (and with autoStart launches the app). The receiver of the added
 * package is dropped after 20 minutes (ReceiverCleanupTask).
 */
public final class MultiFunDownload implements DownloadListener {
	/**
	 * Package-private, like receiver, for code in this package that is handed this object.
	 */
	Context context;
	BroadcastReceiver receiver;
	private final String url;
	private boolean autoStart;
	private DownloadCallback callback;
	private DownloadTask task;

	MultiFunDownload(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	public void setAutoStart(boolean autoStart) {
		this.autoStart = autoStart;
	}

	public void setCallback(DownloadCallback callback) {
		this.callback = callback;
	}

	public void start() {
		task = new DownloadTask();
		task.url = url;
		// The file name comes from the URL, so starting the same URL again targets the same file
		// and continues its .part; cacheable stays false, so a finished file is fetched again.
		task.path = new StoragePaths().getApkDir(context) + "/" + AdFileUtils.getFileNameFromUrl(url) + ".apk";
		task.resumable = true;
		DownloadManager.getInstance().addTask(task, this);
	}

	/**
	 * Only the task of the latest start is cancelled; a task replaced by a newer start keeps
	 * running.
	 */
	public void cancel() {
		if (task != null) {
			DownloadManager.getInstance().cancel(task);
		}
	}

	@Override
	public void onDownloadOver(int result, DownloadTask task, InputStream in) {
		if (result == DownloadManager.RESULT_OK) {
			PackageInfo archive = null;
			try {
				archive = context.getPackageManager().getPackageArchiveInfo(task.path, 0);
			} catch (RuntimeException e) {
				// not a readable package: any added package counts
			}
			// Both a null archive and the caught exception leave packageName null.
			final String packageName = archive == null ? null : archive.packageName;
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context ctx, Intent intent) {
					// For a package: URI the scheme-specific part is the package name, e.g.
					// package:com.example.app gives com.example.app.
					String added = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
					if (packageName != null && !packageName.equals(added)) {
						return;
					}
					if (callback != null) {
						callback.onInstall(MultiFunDownload.this.task);
					}
					// The app is launched only with autoStart and a launcher intent; NEW_TASK is
					// required because the receiver's context is not an activity.
					if (autoStart && added != null) {
						Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(added);
						if (launch != null) {
							launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ctx.startActivity(launch);
							if (callback != null) {
								callback.onStartActivity(MultiFunDownload.this.task);
							}
						}
					}
				}
			};
			IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
			filter.addDataScheme("package");
			// Registered before the installer starts, so the package-added broadcast cannot come
			// before the receiver exists.
			context.registerReceiver(receiver, filter);
			Thread cleanup = new Thread(new ReceiverCleanupTask(this));
			cleanup.setDaemon(true);
			cleanup.start();
			AdFileUtils.install(context, task.path);
		}
		// Called for every result, after the install step when the result is RESULT_OK, and with
		// the stream as received.
		if (callback != null) {
			callback.onDownloadOver(result, task, in);
		}
	}

	@Override
	public void onDownloadPause(DownloadTask task) {
		if (callback != null) {
			callback.onDownloadPause(task);
		}
	}

	@Override
	public void onDownloadRefresh(DownloadTask task, int progress) {
		if (callback != null) {
			callback.onDownloadRefresh(task, progress);
		}
	}

	@Override
	public void onDownloadStart(DownloadTask task) {
		if (callback != null) {
			callback.onDownloadStart(task);
		}
	}
}
