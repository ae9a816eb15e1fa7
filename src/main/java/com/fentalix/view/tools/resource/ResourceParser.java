/*
 * Holds, in one shared instance, the current skin's drawable folder and its map from colour name
 * to colour text. Each load call replaces both, and colour values stay as the raw text found in
 * the xml.
 */
package com.fentalix.view.tools.resource;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The skin in force (a theme's res/shortview copied to files/setres or, for a preview,
 * files/preres): its colours, read from the skin's colour xml, and its drawable folder.
 */
public final class ResourceParser {
	private static ResourceParser instance;
	private final Map<String, String> colors = new HashMap<String, String>();
	private String drawableDir;

	private ResourceParser() {
	}

	public static synchronized ResourceParser getInstance(Context context) {
		if (instance == null) {
			instance = new ResourceParser();
		}
		return instance;
	}

	/** Reads the skin when its folder exists; otherwise no skin is in force. */
	public synchronized void load(boolean exists, String colorXml, String drawableDir) {
		// Cleared first, so an absent or unreadable skin leaves nothing of the previous one
		// behind.
		colors.clear();
		this.drawableDir = null;
		if (!exists) {
			return;
		}
		this.drawableDir = drawableDir;
		File file = colorXml == null ? null : new File(colorXml);
		// Without a colour xml the drawable folder still applies, but no colours are loaded.
		if (file == null || !file.isFile()) {
			return;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "utf-8");
				for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
					if (e == XmlPullParser.START_TAG && "color".equals(parser.getName())) {
						String name = parser.getAttributeValue(null, "name");
						// A later tag with the same name replaces an earlier one, and after a read
						// error the colours already read stay.
						colors.put(name, parser.nextText().trim());
					}
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
