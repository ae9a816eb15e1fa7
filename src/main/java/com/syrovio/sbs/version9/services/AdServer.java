package com.syrovio.sbs.version9.services;

import android.content.Context;

import com.fentalix.controler.tools.download.ServerConnection;
import com.syrovio.sbs.version9.SdkSettings;
import com.syrovio.sbs.version9.util.DownloadCallback;

import org.json.JSONArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The SDK's traffic with its ad server: the ad list, the ads' images and apps. */
public class AdServer {

	/** The ad list (AdItem), or null when it cannot be had. It also becomes PopupManager's ads. */
	public static List loadAds(boolean wifi) {
		String path = SdkSettings.appDir + "ads";
		if (!fetch(SdkSettings.ADS_URL + (wifi ? 1 : 0), path, null, null)) {
			return null;
		}
		try {
			JSONArray array = new JSONArray(readText(path));
			List list = new ArrayList();
			for (int i = 0; i < array.length(); i++) {
				list.add(new AdItem(array.getJSONObject(i)));
			}
			PopupManager.ads = list;
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Downloads the ad's image to getImagePath() in the background. */
	public static void downloadImage(AdItem item, DownloadCallback callback) {
		fetchInBackground(item.getImageUrl(), item.getImagePath(), callback, item);
	}

	/** Downloads the ad's app to getApkPath() in the background. */
	public static void download(Context context, AdItem item, DownloadCallback callback) {
		fetchInBackground(item.getDownloadUrl(), item.getApkPath(), callback, item);
	}

	private static void fetchInBackground(final String url, final String path, final DownloadCallback callback, final Object tag) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				fetch(url, path, callback, tag);
			}
		}).start();
	}

	/** Downloads url to path (under another name until complete); callback may be null. */
	static boolean fetch(String url, String path, DownloadCallback callback, Object tag) {
		if (callback != null) {
			callback.onStart(tag);
		}
		// a temporary name of this thread's own: the banner and the slide bar may fetch one image at once
		File temp = new File(path + "." + Thread.currentThread().getId() + ".part");
		try {
			HttpURLConnection connection = ServerConnection.open(url);
			long total = connection.getContentLength();
			temp.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int read;
				while ((read = in.read(buffer)) > 0) {
					out.write(buffer, 0, read);
					done += read;
					if (callback != null) {
						callback.onProgress(tag, total, done);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (!temp.renameTo(new File(path))) {
				throw new java.io.IOException("cannot write " + path);
			}
		} catch (Exception e) {
			temp.delete();
			if (callback != null) {
				callback.onError(tag, e);
			}
			return false;
		}
		if (callback != null) {
			callback.onFinish(tag);
		}
		return true;
	}

	/** The text of a downloaded file, or null. */
	static String readText(String path) {
		try {
			return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
