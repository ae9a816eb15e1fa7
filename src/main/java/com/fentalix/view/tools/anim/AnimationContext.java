package com.fentalix.view.tools.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * What the modules of one scene share: the app context, the scene folder and its images.
 */
public class AnimationContext {

	private final Context context;
	private final String scene;
	private final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

	public AnimationContext(Context context, String scene) {
		this.context = context;
		this.scene = scene;
	}

	public Context getContext() {
		return context;
	}

	public String getScene() {
		return scene;
	}

	/** An image of the scene by its path in the scene folder, or null when there is none. */
	public Bitmap getBitmap(String file) {
		if (file == null || file.length() == 0) {
			return null;
		}
		if (!bitmaps.containsKey(file)) {
			File path = new File(scene, file);
			bitmaps.put(file, path.isFile() ? BitmapFactory.decodeFile(path.getAbsolutePath()) : null);
		}
		return bitmaps.get(file);
	}

	/** The first image in the scene's bg/ folder, or null. */
	public Bitmap getBackground() {
		File[] files = new File(scene, "bg").listFiles();
		if (files == null) {
			return null;
		}
		java.util.Arrays.sort(files);
		for (File file : files) {
			if (file.isFile()) {
				return getBitmap("bg/" + file.getName());
			}
		}
		return null;
	}

	public void release() {
		for (Bitmap bitmap : bitmaps.values()) {
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		bitmaps.clear();
	}
}
