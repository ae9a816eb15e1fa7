package com.syrovio.sbs.version9.util;

import java.io.File;

public class FileUtils {

	/** True when the file is there; downloads are written under another name and renamed when complete. */
	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}

	public static void delete(String path) {
		if (path != null) {
			new File(path).delete();
		}
	}
}
