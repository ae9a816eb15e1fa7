/*
 * Stores each list in a file named by Uri.encode of its key, e.g. the key "a/b" becomes a%2Fb, so
 * every key is one flat file name; saveStream writes a .tmp sibling and renames it over the old
 * file.
 */
package com.fentalix.controler.tools.entry;

import android.content.Context;
import android.net.Uri;

import com.fentalix.controler.tools.storage.StoragePaths;
import com.fentalix.screensaver.controler.tools.FileCopyUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The stored copies of the entry lists: one file per list key under &lt;data root&gt;/.entrydata/.
 */
public final class EntryStore {
	private final File dir;

	public EntryStore(Context context) {
		dir = new File(new StoragePaths().getInternalDataRoot(context) + "/.entrydata/");
		dir.mkdirs();
	}

	public File getFile(String key) {
		return new File(dir, Uri.encode(key));
	}

	public InputStream openStream(String key) throws IOException {
		return new FileInputStream(getFile(key));
	}

	/** Writes the stream to the key's file; a null stream leaves the file as it was. */
	public void saveStream(String key, InputStream in) throws IOException {
		if (in == null) {
			return;
		}
		// Created again in case the folder was removed after construction.
		dir.mkdirs();
		File file = getFile(key);
		File temp = new File(dir, file.getName() + ".tmp");
		FileCopyUtils.copy(in, new FileOutputStream(temp));
		// The old file goes before the rename; if the rename then fails, the key has no stored
		// file and the caller gets an IOException.
		file.delete();
		if (!temp.renameTo(file)) {
			throw new IOException("cannot store " + key);
		}
	}

	public boolean deleteFile(String key) {
		return getFile(key).delete();
	}

	public boolean exists(String key) {
		return getFile(key).exists();
	}

	public void clear() {
		// Only plain files are deleted; subfolders such as the .image folder that Entry keeps
		// under the same .entrydata path remain.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					file.delete();
				}
			}
		}
	}
}
