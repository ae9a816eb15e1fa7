package com.fentalix.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the content server (http://203.0.113.10): the categories (GetClass.xml), the theme
 * lists by most downloaded, newest, category, search words and "guess you like", the search
 * keywords, the background pictures, the preview and background images and each theme's zip.
 * Every answer is computed from the catalogue in stubs/data/content (categories.txt, themes.txt,
 * keywords.txt, backgrounds.txt, images/, bg/) and the request; a theme's zip is built from its
 * scene folder under stubs/data/themes. The list shapes are the ones AdFileUtils parses.
 */
final class ContentRoutes {
	private static final File CONTENT = new File(StandInServer.DATA, "content");
	private static final File SCENES = new File(StandInServer.DATA, "themes");
	private static final String HOST = "http://203.0.113.10";
	/** The entry list a theme's "set" dialog shows (introduction "theme_<list>"): the dialogs' list. */
	private static final String ENTRANCE_LIST = "30";

	private ContentRoutes() {
	}

	/** GetClass.xml: the categories. */
	static void classes(HttpExchange exchange) throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<classes>\n");
		for (String[] c : rows("categories.txt")) {
			xml.append(" <class id=\"").append(c[0]).append("\" name=\"").append(esc(c[1])).append("\" special=\"").append(c[2]).append("\"/>\n");
		}
		StandInServer.sendText(exchange, 200, xml.append("</classes>\n").toString());
	}

	/** GetList.xml?order=hot|new or ?class=ID, with page (from 1) and size. */
	static void list(HttpExchange exchange) throws IOException {
		Map<String, String> q = StandInServer.query(exchange);
		List<String[]> themes = rows("themes.txt");
		if (q.containsKey("class")) {
			themes.removeIf(t -> !t[3].equals(q.get("class")));
			themes.sort(Comparator.comparing((String[] t) -> t[6]).reversed());
		} else if ("hot".equals(q.get("order"))) {
			themes.sort(Comparator.comparingInt((String[] t) -> Integer.parseInt(t[5])).reversed());
		} else {
			themes.sort(Comparator.comparing((String[] t) -> t[6]).reversed());
		}
		sendThemes(exchange, page(themes, q));
	}

	/** Search.xml?words=W1,W2: the themes whose keywords or title hold one of the words. */
	static void search(HttpExchange exchange) throws IOException {
		Map<String, String> q = StandInServer.query(exchange);
		List<String> words = new ArrayList<>();
		for (String w : q.getOrDefault("words", "").split(",")) {
			if (!w.trim().isEmpty()) {
				words.add(w.trim().toLowerCase());
			}
		}
		List<String[]> found = new ArrayList<>();
		for (String[] t : rows("themes.txt")) {
			List<String> keys = Arrays.asList(t[4].toLowerCase().split(","));
			for (String w : words) {
				if (keys.contains(w) || t[1].toLowerCase().contains(w)) {
					found.add(t);
					break;
				}
			}
		}
		sendThemes(exchange, page(found, q));
	}

	/** GuessLike.xml?id=ID: the other themes of its category, most downloaded first. */
	static void like(HttpExchange exchange) throws IOException {
		String id = StandInServer.query(exchange).get("id");
		List<String[]> themes = rows("themes.txt");
		String category = themes.stream().filter(t -> t[0].equals(id)).map(t -> t[3]).findFirst().orElse("");
		themes.removeIf(t -> !t[3].equals(category) || t[0].equals(id));
		themes.sort(Comparator.comparingInt((String[] t) -> Integer.parseInt(t[5])).reversed());
		sendThemes(exchange, themes);
	}

	/** GetKeyWords.txt?page&size: the search keywords, one a line. */
	static void keywords(HttpExchange exchange) throws IOException {
		List<String[]> words = rows("keywords.txt");
		StringBuilder text = new StringBuilder();
		for (String[] w : page(words, StandInServer.query(exchange))) {
			text.append(w[0]).append('\n');
		}
		StandInServer.send(exchange, 200, "text/plain; charset=utf-8", text.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** GetBackgrounds.xml?page&size: the background pictures. */
	static void backgrounds(HttpExchange exchange) throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<list>\n");
		for (String[] b : page(rows("backgrounds.txt"), StandInServer.query(exchange))) {
			String url = HOST + "/bg/" + b[0] + ".jpg";
			xml.append(" <bg name=\"").append(b[0]).append("\" small=\"").append(url).append("\" big=\"").append(url).append("\"/>\n");
		}
		StandInServer.sendText(exchange, 200, xml.append("</list>\n").toString());
	}

	/** /images/NAME and /bg/NAME: a picture of the catalogue. */
	static void image(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		File file = path.contains("..") ? null : new File(CONTENT, path.substring(1));
		if (file == null || !file.isFile()) {
			StandInServer.sendText(exchange, 404, "");
			return;
		}
		StandInServer.send(exchange, 200, "image/jpeg", Files.readAllBytes(file.toPath()));
	}

	/** /zip/ID.zip: the theme's scene folder, zipped. */
	static void zip(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String id = path.substring(path.lastIndexOf('/') + 1).replace(".zip", "");
		String[] theme = rows("themes.txt").stream().filter(t -> t[0].equals(id)).findFirst().orElse(null);
		File scene = theme == null ? null : new File(SCENES, theme[9]);
		if (scene == null || !scene.isDirectory()) {
			StandInServer.sendText(exchange, 404, "");
			return;
		}
		StandInServer.send(exchange, 200, "application/zip", zipOf(scene));
	}

	private static void sendThemes(HttpExchange exchange, List<String[]> themes) throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<list>\n");
		for (String[] t : themes) {
			File scene = new File(SCENES, t[9]);
			long size = scene.isDirectory() ? zipOf(scene).length : 0;
			xml.append(" <sub id=\"").append(t[0])
					.append("\" small=\"").append(HOST).append("/images/").append(t[8]).append("_small.jpg")
					.append("\" big=\"").append(HOST).append("/images/").append(t[8]).append("_big.jpg")
					.append("\" zip=\"").append(HOST).append("/zip/").append(t[0]).append(".zip")
					.append("\" like=\"").append(likes(t))
					.append("\" ad=\"0\" introduction=\"theme_").append(ENTRANCE_LIST)
					.append("\" description=\"").append(esc(t[1] + " by " + t[2])).append("\">\n")
					.append("  <prjocet name=\"").append(esc(t[1])).append("\" icon_title=\"").append(esc(t[1])).append("\"/>\n")
					.append("  <author authorname=\"").append(esc(t[2])).append("\"/>\n")
					.append("  <secretword/>\n")
					.append("  <integral paypoint=\"").append(t[7]).append("\"/>\n")
					.append("  <version workversion=\"1.0\"/>\n")
					.append("  <capacity worksize=\"").append(String.format(java.util.Locale.ROOT, "%.2f", size / 1024.0)).append("KB\"/>\n")
					.append("  <lasttime modification=\"").append(t[6]).append("\"/>\n")
					.append("  <download time=\"").append(t[5]).append("\"/>\n")
					.append("  <websitetype resourcetype=\"").append(t[3]).append("\"/>\n")
					.append("  <bgstyle stylechange=\"0\"/>\n")
					.append("  <switchers staticbg=\"1\" movingbg=\"0\" headerchange=\"0\" internalwp=\"0\" skin=\"0\" word=\"0\"/>\n")
					.append("  <keywords words=\"").append(esc(t[4])).append("\"/>\n")
					.append(" </sub>\n");
		}
		StandInServer.sendText(exchange, 200, xml.append("</list>\n").toString());
	}

	/** A theme's likes: a tenth of its downloads, or the count the app last reported (LikeCount.Html). */
	private static int likes(String[] theme) {
		return UpdateRoutes.LIKES.getOrDefault(theme[0], Integer.parseInt(theme[5]) / 10);
	}

	/** The page's rows; page counts from 1, size defaults to 18. */
	private static List<String[]> page(List<String[]> rows, Map<String, String> q) {
		int page = Math.max(1, parse(q.get("page"), 1));
		int size = Math.max(1, parse(q.get("size"), 18));
		int from = Math.min(rows.size(), (page - 1) * size);
		return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	private static int parse(String value, int otherwise) {
		try {
			return Integer.parseInt(value);
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	/** The catalogue file's rows, split at "|"; # lines are comments. */
	private static List<String[]> rows(String name) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(new File(CONTENT, name).toPath(), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				rows.add(line.trim().split("\\|"));
			}
		}
		return rows;
	}

	private static byte[] zipOf(File dir) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			addTo(zip, dir, "");
		}
		return bytes.toByteArray();
	}

	private static void addTo(ZipOutputStream zip, File dir, String prefix) throws IOException {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory()) {
				zip.putNextEntry(new ZipEntry(prefix + file.getName() + "/"));
				zip.closeEntry();
				addTo(zip, file, prefix + file.getName() + "/");
			} else {
				zip.putNextEntry(new ZipEntry(prefix + file.getName()));
				zip.write(Files.readAllBytes(file.toPath()));
				zip.closeEntry();
			}
		}
	}

	private static String esc(String text) {
		return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}
}
