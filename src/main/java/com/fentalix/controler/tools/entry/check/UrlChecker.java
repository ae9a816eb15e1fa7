/*
 * Sends a HEAD request through ServerConnection and remembers the answer for each exact URL string
 * for the life of the process, so later calls return at once without network.
 */
package com.fentalix.controler.tools.entry.check;

import android.content.Context;

import com.fentalix.controler.tools.download.ServerConnection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Checks whether a web address answers; each address is checked once.
 */
public final class UrlChecker {
	private static UrlChecker instance;
	private final ConcurrentHashMap<String, Boolean> results = new ConcurrentHashMap<String, Boolean>();

	private UrlChecker() {
	}

	public static synchronized UrlChecker getInstance(Context context) {
		if (instance == null) {
			instance = new UrlChecker();
		}
		return instance;
	}

	public boolean check(String url) {
		Boolean known = results.get(url);
		if (known != null) {
			return known.booleanValue();
		}
		boolean ok;
		HttpURLConnection connection = null;
		try {
			connection = ServerConnection.open(url);
			connection.setRequestMethod("HEAD");
			int code = connection.getResponseCode();
			// 2xx and 3xx count as answering, e.g. 301 gives true and 404 false.
			ok = code >= 200 && code < 400;
		} catch (IOException e) {
			// A network failure is remembered too, so the URL stays false until the process
			// restarts.
			ok = false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		// Two threads checking the same new URL may both connect, and the later put wins.
		results.put(url, Boolean.valueOf(ok));
		return ok;
	}
}
