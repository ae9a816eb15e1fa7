/*
 * Copies a file into a folder through a buffered stream copy that closes both streams when it is
 * done. copyToDir never throws: success is a one-element list holding the new path, and failure is
 * an empty list.
 */
package com.fentalix.screensaver.controler.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies files.
 */
public final class FileCopyUtils {

	private FileCopyUtils() {
	}

	/** Copies the file into the folder under its own name; the list holds the copy, or is empty on failure. */
	public static List copyToDir(String srcFile, String destDir) {
		List copied = new ArrayList();
		File src = new File(srcFile);
		if (!src.isFile()) {
			return copied;
		}
		File dir = new File(destDir);
		// The result of mkdirs is not checked; a folder that cannot be made makes the output
		// stream fail, and the catch below turns that into an empty list.
		dir.mkdirs();
		File dest = new File(dir, src.getName());
		try {
			// FileNotFoundException is an IOException, so a source or target that cannot be opened
			// also lands in the catch.
			copy(new FileInputStream(src), new FileOutputStream(dest));
			copied.add(dest.getPath());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return copied;
	}

	/** Copies the stream to the other one, then closes both. */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			// read returns -1 only at the end of the stream, and each write copies just the n
			// bytes that were read.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
		} finally {
			// Runs even when a read or write throws, so the streams are closed before the
			// exception leaves.
			out.close();
			in.close();
		}
	}
}
