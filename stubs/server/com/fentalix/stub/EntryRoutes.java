package com.fentalix.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the entry server (http://203.0.113.10/EntranceReturn/...): the entry lists, the
 * app ads' info and the files they name (images, pages, packages). Data under stubs/data/entries
 * (lists &lt;id&gt;.xml, files/...) and stubs/data/ads (&lt;id&gt;.xml).
 */
final class EntryRoutes {
	private static final File ENTRIES = new File(StandInServer.DATA, "entries");
	private static final File FILES = new File(ENTRIES, "files");
	private static final File ADS = new File(StandInServer.DATA, "ads");
	private static final String EMPTY_LIST = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<list_entry></list_entry>\n";

	private EntryRoutes() {
	}

	/** getEntrance.xml?id=N: the list N; an unknown list is empty. */
	static void entrance(HttpExchange exchange) throws IOException {
		File list = dataFile(ENTRIES, StandInServer.query(exchange).get("id"));
		if (list == null) {
			StandInServer.sendText(exchange, 200, EMPTY_LIST);
		} else {
			StandInServer.send(exchange, 200, "text/xml; charset=utf-8", Files.readAllBytes(list.toPath()));
		}
	}

	/** getAd.xml?id=N: the ad N (404 when unknown); files/...: a file named by an entry or ad. */
	static void files(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		File file = null;
		if (path.equals("/EntranceReturn/getAd.xml")) {
			file = dataFile(ADS, StandInServer.query(exchange).get("id"));
		} else if (path.startsWith("/EntranceReturn/files/") && !path.contains("..")) {
			file = new File(FILES, path.substring("/EntranceReturn/files/".length()));
		}
		if (file == null || !file.isFile()) {
			StandInServer.sendText(exchange, 404, "");
			return;
		}
		StandInServer.send(exchange, 200, type(file.getName()), Files.readAllBytes(file.toPath()));
	}

	private static File dataFile(File dir, String id) {
		if (id == null || !id.matches("[A-Za-z0-9_]+")) {
			return null;
		}
		File file = new File(dir, id + ".xml");
		return file.isFile() ? file : null;
	}

	private static String type(String name) {
		if (name.endsWith(".png")) {
			return "image/png";
		}
		if (name.endsWith(".html")) {
			return "text/html; charset=utf-8";
		}
		if (name.endsWith(".xml")) {
			return "text/xml; charset=utf-8";
		}
		if (name.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		return "application/octet-stream";
	}
}
