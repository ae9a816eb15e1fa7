/*
 * A lazily created singleton that runs the self-update in two stages. setAutoUpdate runs check on
 * its own thread, and check turns the server's XML into a broadcast. The screen then passes the
 * screen_has_update intent back to downloadUpdate, which queues a DownloadManager task with this
 * object as its listener. The checking flag allows one check at a time and the download field one
 * download at a time; both are guarded by the instance's lock.
 */
package com.fentalix.screensaver.controler.content;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Xml;

import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadManager;
import com.fentalix.controler.tools.download.DownloadTask;
import com.fentalix.controler.tools.download.ServerConnection;
import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.controler.tools.storage.StoragePaths;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

/**
 * The app's own update: asks the update server whether a version newer than the manifest's
 * meta-data "update" exists, downloads the new package and starts its installation. It reports
 * through broadcasts, each with the boolean extra "isauto" (false when the user asked):
 * screen_no_update, screen_check_uodate_fail, screen_has_update (extra "id" = the message,
 * "url" = the package), screen_update_progress (extra "value" = percent), screen_download_end,
 * screen_update_download_err. It also reports likes of resources to the same server.
 *
 * Check answer: {@code <update has="1" version="N" url="..."><message>...</message></update>},
 * has="0" when there is nothing newer.
 */
public class ScreenUpdateController implements DownloadListener {
	static final String CHECK_URL = "http://update.example/ApkUpload/CheckVersion.xml";
	static final String LIKE_URL = "http://update.example/ApkUpload/LikeCount.Html";

	private static ScreenUpdateController instance;
	private final Context context;
	/**
	 * True from the moment a check is accepted until its thread ends, so a second setAutoUpdate in
	 * that time does nothing.
	 */
	private boolean checking = false;
	/**
	 * The task in flight, or one that failed. While it is non-null, downloadUpdate returns at
	 * once; only a successful end or resetDownload clears it.
	 */
	private DownloadTask download;

	private ScreenUpdateController(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ScreenUpdateController getInstance(Context context) {
		if (instance == null) {
			instance = new ScreenUpdateController(context);
		}
		return instance;
	}

	/** Starts a check; isAuto false means the user asked, so the answer is shown even when nothing is new. */
	public void setAutoUpdate(final boolean isAuto) {
		// The test and the set share one synchronized block, so two callers can't both see false
		// and start two checks.
		synchronized (this) {
			if (checking) {
				return;
			}
			checking = true;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					check(isAuto);
				} finally {
					// Cleared in finally, so an exception escaping check still lets the next check
					// start.
					synchronized (ScreenUpdateController.this) {
						checking = false;
					}
				}
			}
		}, "update-check").start();
	}

	void check(boolean isAuto) {
		HttpURLConnection connection = null;
		try {
			// The query carries the meta-data version and the URL-encoded package name; for
			// example, version 3 gives "?version=3&product=" followed by the encoded name.
			connection = ServerConnection.open(CHECK_URL + "?version=" + getUpdateVersion()
					+ "&product=" + URLEncoder.encode(context.getPackageName(), "UTF-8"));
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				send("screen_check_uodate_fail", isAuto);
				return;
			}
			InputStream in = connection.getInputStream();
			String has = null, url = null, message = null;
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				// Reads every start tag to the end of the document, so a later update or message
				// element overwrites the earlier values.
				for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
					if (e != XmlPullParser.START_TAG) {
						continue;
					}
					if ("update".equals(parser.getName())) {
						has = parser.getAttributeValue(null, "has");
						url = parser.getAttributeValue(null, "url");
					} else if ("message".equals(parser.getName())) {
						message = parser.nextText();
					}
				}
			} finally {
				in.close();
			}
			// There are three outcomes. has "1" with a url offers the update, and has "0" means
			// nothing newer. Anything else counts as a failed check, including a missing update
			// element or has "1" without a url.
			if ("1".equals(has) && url != null) {
				Intent intent = new Intent("screen_has_update");
				intent.putExtra("id", message == null ? "" : message);
				intent.putExtra("url", url);
				intent.putExtra("isauto", isAuto);
				context.sendBroadcast(intent);
			} else if ("0".equals(has)) {
				send("screen_no_update", isAuto);
			} else {
				send("screen_check_uodate_fail", isAuto);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send("screen_check_uodate_fail", isAuto);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** The manifest's meta-data "update", the version the server compares with. */
	private int getUpdateVersion() {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// No meta-data block, or no int under "update", gives 0, as does a package that can't
			// be found.
			return info.metaData == null ? 0 : info.metaData.getInt("update");
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * Downloads the package that the screen_has_update broadcast named (extra "url"); its
	 * progress, end or error come back as broadcasts. The package's installation starts at the
	 * end. One download at a time.
	 */
	public void downloadUpdate(Intent update) {
		String url = update.getStringExtra("url");
		if (url == null) {
			return;
		}
		DownloadTask task;
		synchronized (this) {
			if (download != null) {
				return;
			}
			task = new DownloadTask();
			task.url = url;
			// The download goes into the apk directory, named after the URL's file name plus
			// ".apk". path + ".part" is the partial file that resetDownload deletes.
			task.path = new StoragePaths().getApkDir(context) + "/" + AdFileUtils.getFileNameFromUrl(url) + ".apk";
			task.resumable = true;
			// flag carries the original isauto into every later broadcast of this download; a
			// missing extra counts as automatic.
			task.flag = update.getBooleanExtra("isauto", true);
			download = task;
		}
		// Queued outside the lock but after download is set, so a second call made meanwhile
		// already returns at the null test.
		DownloadManager.getInstance().addTask(task, this);
	}

	/** After a failed download: forgets it and its partial file, so the next check can offer the update again. */
	public void resetDownload() {
		DownloadTask task;
		synchronized (this) {
			task = download;
			download = null;
		}
		if (task != null) {
			// Only the partial file is removed; a finished apk at task.path stays.
			new File(task.path + ".part").delete();
		}
	}

	@Override
	public void onDownloadOver(int result, DownloadTask task, InputStream in) {
		// On success the field is cleared before the broadcast and the install, so a later check
		// can download again. On failure it stays set until resetDownload.
		if (result == DownloadManager.RESULT_OK) {
			synchronized (this) {
				download = null;
			}
			send("screen_download_end", task.flag);
			AdFileUtils.install(context, task.path);
		} else {
			send("screen_update_download_err", task.flag);
		}
	}

	@Override
	public void onDownloadPause(DownloadTask task) {
	}

	@Override
	public void onDownloadRefresh(DownloadTask task, int progress) {
		Intent intent = new Intent("screen_update_progress");
		intent.putExtra("value", String.valueOf(progress));
		intent.putExtra("isauto", task.flag);
		context.sendBroadcast(intent);
	}

	@Override
	public void onDownloadStart(DownloadTask task) {
	}

	private void send(String action, boolean isAuto) {
		Intent intent = new Intent(action);
		intent.putExtra("isauto", isAuto);
		context.sendBroadcast(intent);
	}

	/** Opens the phone's security settings, where the user turns off the system's own lock screen. */
	public void openLockScreenGuide(Activity activity) {
		try {
			activity.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
		}
	}

	/** Reports the user's like of the resource (its count with this like) to the server. */
	public void sendLikeCount(final CommonResource resource, Context context) {
		// The count sent is the stored like count plus one; for example, 41 gives count=42. The
		// request runs on its own thread, only the response code is read, and a failure is printed
		// without a retry.
		final String url = LIKE_URL + "?id=" + resource.getResourceId() + "&count=" + (resource.getLike() + 1);
		new Thread(new Runnable() {
			public void run() {
				HttpURLConnection connection = null;
				try {
					connection = ServerConnection.open(url);
					connection.getResponseCode();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}, "like-count").start();
	}
}
