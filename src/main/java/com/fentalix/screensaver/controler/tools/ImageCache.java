/*
 * Maps each scene folder path to a File and opens named files inside that folder as streams, with
 * every call holding the instance lock. createLoader registers a folder ahead of time, and
 * openStream registers it itself on first use. The caller owns every stream returned and must
 * close it.
 */
package com.fentalix.screensaver.controler.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the files of scene folders (modules.xml, rects.xml, images). createLoader makes ready
 * the folder a screen is about to show.
 */
public final class ImageCache {

	private static ImageCache instance;
	private final Map<String, File> loaders = new HashMap<String, File>();

	public static synchronized ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	/** Makes the scene folder ready to be read; a later call for the same folder reads it anew. */
	public synchronized void createLoader(String scene) {
		if (scene != null) {
			// Replaces any File already kept for the same path, so no older entry is reused.
			loaders.put(scene, new File(scene));
		}
	}

	/** The file of the scene, or null when it is not there. */
	public synchronized InputStream openStream(String file, String scene) {
		if (scene == null) {
			return null;
		}
		// A folder never passed to createLoader is added to the map here on first use.
		File dir = loaders.get(scene);
		if (dir == null) {
			dir = new File(scene);
			loaders.put(scene, dir);
		}
		File target = new File(dir, file);
		try {
			// A directory or a missing file gives null, and so does any failure to open.
			return target.isFile() ? new FileInputStream(target) : null;
		} catch (Exception e) {
			return null;
		}
	}
}
