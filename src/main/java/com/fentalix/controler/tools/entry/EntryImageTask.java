/*
 * Skips entries whose image address does not start with "http". When the local file already exists
 * it skips the download but still points the entry at the file and broadcasts. Every failed step
 * returns without a broadcast, so listeners hear only of images that are on disk.
 */
package com.fentalix.controler.tools.entry;

import android.content.Intent;
import android.net.Uri;

import com.fentalix.controler.tools.download.ServerConnection;
import com.fentalix.controler.tools.entry.match.Entry;
import com.fentalix.screensaver.controler.tools.FileCopyUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Downloads an entry's image into the image folder, points the entry at the local file and
 * broadcasts loadedImageAction with the entry's id.
 */
final class EntryImageTask implements Runnable {
	private final EntryManager manager;
	private final Entry entry;

	EntryImageTask(EntryManager manager, Entry entry) {
		this.manager = manager;
		this.entry = entry;
	}

	public void run() {
		String url = entry.getHttpImage();
		if (url == null || !url.startsWith("http")) {
			return;
		}
		File file = entry.getImageFile(manager.context);
		if (!file.exists()) {
			HttpURLConnection connection = null;
			// The body goes to a .tmp file that is renamed into place, so getExistImage never
			// decodes a half-written image at the final name.
			File temp = new File(file.getPath() + ".tmp");
			try {
				connection = ServerConnection.open(url);
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return;
				}
				file.getParentFile().mkdirs();
				FileCopyUtils.copy(connection.getInputStream(), new FileOutputStream(temp));
				if (!temp.renameTo(file)) {
					return;
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A failed copy removes its partial temp file.
				temp.delete();
				return;
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
		entry.setImage(Uri.fromFile(file));
		Intent intent = new Intent(EntryManager.loadedImageAction);
		intent.putExtra("id", entry.getId());
		manager.context.sendBroadcast(intent);
	}
}
