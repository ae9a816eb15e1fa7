package com.fentalix.stub;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the ad server of the embedded ad SDK (com.syrovio.sbs), which cannot be had here.
 * From stubs/data/ads: /sbs/config (config.json), /sbs/ads (ads.txt as a JSON list, with the
 * image and APK URLs), /sbs/blacklist (blacklist.txt), /sbs/img/ID.png (a plain picture in the
 * ad's colour; unlike.png is the skip button) and /sbs/apk/FILE (a small zip standing for the app).
 */
final class AdRoutes {
	private static final File DIR = new File(StandInServer.DATA, "ads");
	private static final String SERVER = "http://203.0.113.1/sbs/";

	static void config(HttpExchange exchange) throws IOException {
		send(exchange, "application/json; charset=utf-8", Files.readAllBytes(new File(DIR, "config.json").toPath()));
	}

	static void blacklist(HttpExchange exchange) throws IOException {
		send(exchange, "text/plain; charset=utf-8", Files.readAllBytes(new File(DIR, "blacklist.txt").toPath()));
	}

	static void ads(HttpExchange exchange) throws IOException {
		StringBuilder json = new StringBuilder("[");
		for (String[] ad : ads()) {
			boolean app = ad[1].equals("1");
			json.append(json.length() > 1 ? ",\n" : "\n")
					.append("{\"id\":").append(ad[0]).append(",\"typeId\":").append(ad[1])
					.append(",\"packageName\":").append(quote(ad[2])).append(",\"appName\":").append(quote(ad[3]))
					.append(",\"fileName\":").append(quote(ad[4])).append(",\"actionLocation\":").append(ad[5])
					.append(",\"weights\":").append(ad[6])
					.append(",\"image\":").append(quote(SERVER + "img/" + ad[0] + ".png"))
					.append(",\"url\":").append(quote(app ? SERVER + "apk/" + ad[4] : ad[8]))
					.append(",\"description\":").append(quote(ad[9])).append("}");
		}
		send(exchange, "application/json; charset=utf-8", json.append("\n]").toString().getBytes(StandardCharsets.UTF_8));
	}

	static void image(HttpExchange exchange) throws IOException {
		String name = last(exchange);
		BufferedImage image;
		if (name.equals("unlike.png")) {
			image = picture(48, 48, new Color(0x777777));
		} else {
			String[] ad = find(name.replace(".png", ""), 0);
			if (ad == null) {
				StandInServer.sendText(exchange, 404, "");
				return;
			}
			image = picture(600, 300, new Color(Integer.parseInt(ad[7], 16)));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		send(exchange, "image/png", out.toByteArray());
	}

	static void apk(HttpExchange exchange) throws IOException {
		String[] ad = find(last(exchange), 4);
		if (ad == null) {
			StandInServer.sendText(exchange, 404, "");
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("package.txt"));
			zip.write(ad[2].getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("classes.dex"));
			byte[] body = new byte[200 * 1024];
			new Random(Integer.parseInt(ad[0])).nextBytes(body);
			zip.write(body);
		}
		send(exchange, "application/vnd.android.package-archive", out.toByteArray());
	}

	/** A plain picture: the colour with a white frame. */
	private static BufferedImage picture(int width, int height, Color colour) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.setColor(colour);
		g.fillRect(width / 30, width / 30, width - width / 15, height - width / 15);
		g.dispose();
		return image;
	}

	private static List<String[]> ads() throws IOException {
		List<String[]> ads = new ArrayList<>();
		for (String line : Files.readAllLines(new File(DIR, "ads.txt").toPath(), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#") && !line.trim().isEmpty()) {
				ads.add(line.split("\t"));
			}
		}
		return ads;
	}

	private static String[] find(String value, int column) throws IOException {
		for (String[] ad : ads()) {
			if (ad[column].equals(value)) {
				return ad;
			}
		}
		return null;
	}

	private static String last(HttpExchange exchange) {
		String path = exchange.getRequestURI().getPath();
		return path.substring(path.lastIndexOf('/') + 1);
	}

	private static String quote(String value) {
		return "\"" + (value.equals("-") ? "" : value.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"";
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		StandInServer.send(exchange, 200, type, body);
	}
}
