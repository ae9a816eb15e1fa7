package com.fentalix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's outside servers (entry, content, update and ad servers), which cannot be
 * had here. A JDK HttpServer on 127.0.0.1; each route computes its answer from the request and
 * from the data files under stubs/data. start() sets the system property "screensaver.server"
 * so that the app's ServerConnection sends its requests here.
 */
public final class StandInServer {

	/** The folder of the stand-in data. */
	public static final File DATA = new File("stubs/data");

	private static HttpServer server;

	/** Starts the server once per JVM (the tests' sandboxes load this class again). */
	public static synchronized String start() throws IOException {
		if (server == null && System.getProperty("screensaver.server") == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/EntranceReturn/getEntrance.xml", EntryRoutes::entrance);
			server.createContext("/sbs/config", AdRoutes::config);
			server.createContext("/sbs/ads", AdRoutes::ads);
			server.createContext("/sbs/blacklist", AdRoutes::blacklist);
			server.createContext("/sbs/img/", AdRoutes::image);
			server.createContext("/sbs/apk/", AdRoutes::apk);
			server.createContext("/EntranceReturn/", EntryRoutes::files);
			server.createContext("/ApkUpload/CheckVersion.xml", UpdateRoutes::check);
			server.createContext("/ApkUpload/apk/", UpdateRoutes::apk);
			server.createContext("/ApkUpload/LikeCount.Html", UpdateRoutes::like);
			server.createContext("/ApkUpload/Feedback.Html", UpdateRoutes::feedback);
			server.createContext("/GetClass.xml", ContentRoutes::classes);
			server.createContext("/GetList.xml", ContentRoutes::list);
			server.createContext("/Search.xml", ContentRoutes::search);
			server.createContext("/GuessLike.xml", ContentRoutes::like);
			server.createContext("/GetKeyWords.txt", ContentRoutes::keywords);
			server.createContext("/GetBackgrounds.xml", ContentRoutes::backgrounds);
			server.createContext("/images/", ContentRoutes::image);
			server.createContext("/bg/", ContentRoutes::image);
			server.createContext("/zip/", ContentRoutes::zip);
			server.start();
			System.setProperty("screensaver.server", "http://127.0.0.1:" + server.getAddress().getPort());
		}
		return System.getProperty("screensaver.server");
	}

	/** The query's parameters, decoded. */
	public static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> params = new LinkedHashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void sendText(HttpExchange exchange, int status, String xml) throws IOException {
		send(exchange, status, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}
}
