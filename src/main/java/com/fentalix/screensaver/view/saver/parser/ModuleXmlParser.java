/*
 * Reads a scene's module list with a pull parser and turns each module tag into a BaseModule added
 * to the layout. The scene directory comes from the layout, so its scene name must be set before
 * parse. Images and the background are loaded from files under that directory. Any exception stops
 * the parse and is logged, leaving the modules added so far in place.
 */
package com.fentalix.screensaver.view.saver.parser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Xml;

import com.fentalix.screensaver.view.saver.ScreenSaverLayout;
import com.fentalix.screensaver.view.saver.widget.BaseModule;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.InputStream;

/**
 * Builds a legacy scene from its modules.xml: {@code <scene><sub code_version="5"/><module
 * id="lock" type="image|text|clock|date|week" src="images/x.png" text="" size="32"
 * color="#ffffff" x y width height/>...</scene>}. The scene's bg/ image becomes the background.
 */
public class ModuleXmlParser {

	/** Adds the modules to the layout; listener is unused (null). */
	public void parse(InputStream in, ScreenSaverLayout layout, Context context, Object listener) {
		String scene = layout.getSceneName();
		// The background is set before parsing, so it stays even when the XML fails.
		layout.setBackgroundImage(background(scene));
		try {
			XmlPullParser p = Xml.newPullParser();
			p.setInput(in, "utf-8");
			// Only module start tags are read. Other tags, such as scene and sub, are walked past,
			// and code_version is not checked here.
			for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
				if (e == XmlPullParser.START_TAG && "module".equals(p.getName())) {
					String src = p.getAttributeValue(null, "src");
					// src is relative to the scene directory. A missing attribute, a missing file
					// or an undecodable file gives a null bitmap.
					Bitmap bitmap = src == null ? null : BitmapFactory.decodeFile(new File(scene, src).getAbsolutePath());
					String color = p.getAttributeValue(null, "color");
					String size = p.getAttributeValue(null, "size");
					int x = number(p, "x", 0);
					int y = number(p, "y", 0);
					// A missing width or height falls back to the bitmap's own size, or to 0 with
					// no bitmap. For example, x=10 and y=20 with a 100x50 image give Rect(10, 20,
					// 110, 70).
					int width = number(p, "width", bitmap == null ? 0 : bitmap.getWidth());
					int height = number(p, "height", bitmap == null ? 0 : bitmap.getHeight());
					// size defaults to 32 and color to white. A malformed size or colour throws,
					// which ends the whole parse.
					BaseModule module = new BaseModule(context, p.getAttributeValue(null, "id"),
							p.getAttributeValue(null, "type"), bitmap, p.getAttributeValue(null, "text"),
							size == null ? 32 : Float.parseFloat(size), color == null ? Color.WHITE : Color.parseColor(color),
							new Rect(x, y, x + width, y + height));
					layout.addView(module);
				}
			}
			// The stream is closed here only when the parse finishes without an exception.
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static int number(XmlPullParser p, String name, int fallback) {
		String value = p.getAttributeValue(null, name);
		// Integer.parseInt is used, so a value such as "10.5" or "10px" throws.
		return value == null ? fallback : Integer.parseInt(value);
	}

	private static Bitmap background(String scene) {
		// listFiles gives null when bg is missing or is not a directory, and that means no
		// background.
		File[] files = new File(scene, "bg").listFiles();
		if (files == null) {
			return null;
		}
		// Sorted by path, so the same file is picked on every run; of 01.jpg and 02.jpg, 01.jpg is
		// used.
		java.util.Arrays.sort(files);
		for (File file : files) {
			// Subdirectories are skipped. The first regular file is decoded, and if it is not an
			// image the result is null; the next file is not tried.
			if (file.isFile()) {
				return BitmapFactory.decodeFile(file.getAbsolutePath());
			}
		}
		return null;
	}
}
