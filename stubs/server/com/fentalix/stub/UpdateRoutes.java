package com.fentalix.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's update server (http://update.example), which cannot be had here. From
 * the folder stubs/data/update (or the one the system property "stub.update.dir" names, read on
 * each request, so a test can choose the answer): version.xml holds the newest version's code,
 * package file and message.
 * - /ApkUpload/CheckVersion.xml?version=N: has="1" with the message and the package's address
 *   when the code is greater than N, else has="0".
 * - /ApkUpload/apk/FILE: the package (a small placeholder file).
 * - /ApkUpload/LikeCount.Html?id=ID&count=N: keeps the like count of a resource.
 * - /ApkUpload/Feedback.Html?version=V&content=TEXT: keeps the feedback.
 */
public final class UpdateRoutes {
	/** Like counts by resource id, as the app reported them. */
	public static final Map<String, Integer> LIKES = new ConcurrentHashMap<>();
	/** The feedback texts received. */
	public static final List<String> FEEDBACK = new ArrayList<>();

	private static final Pattern VERSION = Pattern.compile("<version\\s+code=\"(\\d+)\"\\s+file=\"([^\"]+)\"\\s*>(.*?)</version>", Pattern.DOTALL);

	private static File dir() {
		String dir = System.getProperty("stub.update.dir");
		return dir != null ? new File(dir) : new File(StandInServer.DATA, "update");
	}

	private static Matcher newest() throws IOException {
		String xml = new String(Files.readAllBytes(new File(dir(), "version.xml").toPath()), StandardCharsets.UTF_8);
		Matcher m = VERSION.matcher(xml);
		if (!m.find()) {
			throw new IOException("no version in " + dir());
		}
		return m;
	}

	static void check(HttpExchange exchange) throws IOException {
		Matcher newest = newest();
		int asked;
		try {
			asked = Integer.parseInt(StandInServer.query(exchange).get("version"));
		} catch (RuntimeException e) {
			StandInServer.sendText(exchange, 400, "");
			return;
		}
		int code = Integer.parseInt(newest.group(1));
		if (code > asked) {
			StandInServer.sendText(exchange, 200, "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update has=\"1\" version=\"" + code
					+ "\" url=\"http://update.example/ApkUpload/apk/" + newest.group(2) + "\"><message>"
					+ newest.group(3).trim() + "</message></update>");
		} else {
			StandInServer.sendText(exchange, 200, "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update has=\"0\" version=\"" + code + "\"/>");
		}
	}

	static void apk(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		File file = new File(dir(), path.substring(path.lastIndexOf('/') + 1));
		if (!file.isFile()) {
			StandInServer.sendText(exchange, 404, "");
			return;
		}
		StandInServer.send(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(file.toPath()));
	}

	static void like(HttpExchange exchange) throws IOException {
		Map<String, String> query = StandInServer.query(exchange);
		String id = query.get("id");
		int count;
		try {
			count = Integer.parseInt(query.get("count"));
		} catch (RuntimeException e) {
			StandInServer.sendText(exchange, 400, "");
			return;
		}
		if (id == null) {
			StandInServer.sendText(exchange, 400, "");
			return;
		}
		LIKES.put(id, count);
		StandInServer.sendText(exchange, 200, "<like id=\"" + id + "\" count=\"" + count + "\"/>");
	}

	static void feedback(HttpExchange exchange) throws IOException {
		String content = StandInServer.query(exchange).get("content");
		if (content == null || content.isEmpty()) {
			StandInServer.sendText(exchange, 400, "");
			return;
		}
		synchronized (FEEDBACK) {
			FEEDBACK.add(content);
		}
		StandInServer.sendText(exchange, 200, "<feedback result=\"ok\"/>");
	}
}
