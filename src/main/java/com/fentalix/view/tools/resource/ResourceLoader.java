/*
 * Looks up a colour or a drawable first in a skin on disk and then among the app's resources under
 * the same name. The single shared instance keeps the application context, so it holds no
 * activity. Colours are found by scanning the skin's colour xml on every call. Images from disk
 * are decoded to bitmaps, and app drawables of other kinds are drawn into one, so every path
 * returns a BitmapDrawable.
 */
package com.fentalix.view.tools.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Loads the skin a theme brings (files copied to the app's files/setres/...) and falls back to
 * the app's own resource of the same name when the skin has none.
 */
public final class ResourceLoader {

	private static ResourceLoader instance;
	private final Context context;

	private ResourceLoader(Context context) {
		this.context = context;
	}

	public static synchronized ResourceLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ResourceLoader(context.getApplicationContext());
		}
		return instance;
	}

	/** The colour named in the skin's colour xml (resources/color), else the app's colour. */
	public int getColor(String name, String xml) {
		File file = xml == null ? null : new File(xml);
		if (file != null && file.isFile()) {
			try {
				InputStream in = new FileInputStream(file);
				try {
					XmlPullParser parser = Xml.newPullParser();
					parser.setInput(in, "utf-8");
					// Returns the first color tag whose name matches, so name must not be null. A
					// read error or an unparseable value is printed and the lookup falls through
					// to the app colour.
					for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
						if (e == XmlPullParser.START_TAG && "color".equals(parser.getName())
								&& name.equals(parser.getAttributeValue(null, "name"))) {
							return Color.parseColor(parser.nextText().trim());
						}
					}
				} finally {
					// Runs even when the loop has returned a colour.
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		int id = context.getResources().getIdentifier(name, "color", context.getPackageName());
		// If the app has no colour of that name either, the result is white.
		return id == 0 ? Color.WHITE : context.getResources().getColor(id);
	}

	/** The skin's image dir/file, else the app's drawable of the file's name, as a bitmap. */
	public Drawable getDrawable(String file, String dir) {
		File path = dir == null ? null : new File(dir, file);
		if (path != null && path.isFile()) {
			// A file that fails to decode falls through to the app drawable.
			Bitmap bitmap = BitmapFactory.decodeFile(path.getAbsolutePath());
			if (bitmap != null) {
				return new BitmapDrawable(context.getResources(), bitmap);
			}
		}
		// Only the last extension is cut: icon.png becomes icon, and bg.9.png becomes bg.9.
		String name = file.contains(".") ? file.substring(0, file.lastIndexOf('.')) : file;
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		Drawable drawable = context.getResources().getDrawable(id);
		if (drawable instanceof BitmapDrawable) {
			return drawable;
		}
		// A drawable with no intrinsic size reports -1, so the bitmap is made at least 1 by 1.
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(new Canvas(bitmap));
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}
