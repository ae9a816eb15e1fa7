/*
 * Picks the source from the URI: http and https go through ServerConnection, and anything else is
 * opened locally, as an asset when the host is "assets" and as a file path otherwise. Each call
 * overwrites result, so getResult describes only the latest download.
 */
package com.fentalix.controler.tools.entry;

import android.content.Context;
import android.net.Uri;

import com.fentalix.controler.tools.download.ServerConnection;
import com.fentalix.screensaver.controler.tools.FileCopyUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Reads an entry list from its address: the entry server (http), the app's assets
 * (file://assets/...) or a file. getResult() tells how the last download went.
 */
public final class EntryDownloader {
	public static final int RESULT_NONE = 0;
	public static final int RESULT_OK = 1;
	/** the server answered with an error */
	public static final int RESULT_SERVER_ERROR = 2;
	/** the server could not be reached, or loading from it is off */
	public static final int RESULT_NETWORK_ERROR = 3;

	private final Uri uri;
	private boolean autoLoad = true;
	private int result = RESULT_NONE;

	public EntryDownloader(Uri uri) {
		this.uri = uri;
	}

	/** Whether lists may be fetched from the server. */
	public void setAutoLoad(boolean autoLoad) {
		this.autoLoad = autoLoad;
	}

	public int getResult() {
		return result;
	}

	/** The list's XML; null (and a failed result) when an http download fails. */
	public InputStream download(Context context) throws IOException {
		String scheme = uri.getScheme();
		// HTTP failures never throw; they set result and return null.
		if ("http".equals(scheme) || "https".equals(scheme)) {
			if (!autoLoad) {
				result = RESULT_NETWORK_ERROR;
				return null;
			}
			HttpURLConnection connection = null;
			try {
				connection = ServerConnection.open(uri.toString());
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					result = RESULT_SERVER_ERROR;
					return null;
				}
				// The whole body is buffered, so the connection can be disconnected in finally
				// before the caller reads the returned stream.
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				FileCopyUtils.copy(connection.getInputStream(), body);
				result = RESULT_OK;
				return new ByteArrayInputStream(body.toByteArray());
			} catch (IOException e) {
				result = RESULT_NETWORK_ERROR;
				return null;
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
		InputStream in;
		if ("assets".equals(uri.getHost())) {
			String path = uri.getPath();
			in = context.getAssets().open(path.startsWith("/") ? path.substring(1) : path);
		} else {
			in = new FileInputStream(uri.getPath());
		}
		result = RESULT_OK;
		return in;
	}
}
