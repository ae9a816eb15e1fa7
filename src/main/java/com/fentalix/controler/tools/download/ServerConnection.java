/*
 * Rewrites addresses to an override server taken from a system property and opens
 * HttpURLConnections with fixed timeouts.
 */
package com.fentalix.controler.tools.download;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The one place where the app opens HTTP connections. When the system property
 * "screensaver.server" is set (e.g. http://127.0.0.1:8080), it replaces the scheme and host of
 * every URL, so that the fixed hosts named in the code reach that server instead.
 */
public final class ServerConnection {

	public static String resolve(String url) {
		String server = System.getProperty("screensaver.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		int start = url.indexOf("://");
		int path = start < 0 ? -1 : url.indexOf('/', start + 3);
		return server + (path < 0 ? "/" : url.substring(path));
	}

	public static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(resolve(url)).openConnection();
		// Ten-second connect and twenty-second read limits turn a silent server into an
		// IOException.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(20000);
		return connection;
	}
}
