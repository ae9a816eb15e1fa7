/*
 * Runs each DownloadTask on a pool of three daemon threads. run fetches the URL through
 * ServerConnection and streams the body into memory or into a path.part file, which is renamed
 * onto path once complete, reporting progress and a result code to the listener. Tasks with the
 * same path run one after the other, and cancelling sets a flag that is polled before the request
 * and between reads.
 */
package com.fentalix.controler.tools.download;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs downloads on a few background threads, each an HTTP GET through ServerConnection.
 */
public final class DownloadManager {
	public static final int RESULT_OK = 0;
	public static final int RESULT_SERVER_ERROR = 12;
	public static final int RESULT_DOWNLOAD_ERROR = 13;
	public static final int RESULT_CANCELLED = 14;

	private static DownloadManager instance;
	/**
	 * At most three downloads run at once, and further tasks wait in the pool's queue; daemon
	 * threads do not keep the process alive.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "download");
			thread.setDaemon(true);
			return thread;
		}
	});

	private DownloadManager() {
	}

	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	public void addTask(final DownloadTask task, final DownloadListener listener) {
		executor.execute(new Runnable() {
			public void run() {
				if (task.path == null) {
					DownloadManager.this.run(task, listener);
					return;
				}
				// one download of a file at a time: two would write the same partial file
				synchronized (task.path.intern()) {
					DownloadManager.this.run(task, listener);
				}
			}
		});
	}

	/**
	 * Only sets the flag; the worker notices it before connecting or after the buffer it is
	 * reading, so a read already in progress finishes first.
	 */
	void cancel(DownloadTask task) {
		task.cancelled = true;
	}

	void run(DownloadTask task, DownloadListener listener) {
		if (task.cancelled) {
			listener.onDownloadOver(RESULT_CANCELLED, task, null);
			return;
		}
		File file = task.path == null ? null : new File(task.path);
		// A cacheable task whose file exists finishes at once with RESULT_OK and the file, with no
		// onDownloadStart.
		if (file != null && task.cacheable && file.exists()) {
			listener.onDownloadOver(RESULT_OK, task, open(file));
			return;
		}
		listener.onDownloadStart(task);
		HttpURLConnection connection = null;
		try {
			File part = file == null ? null : new File(task.path + ".part");
			// The resume offset, e.g. a 400-byte part file leads to the header "bytes=400-".
			long done = part != null && task.resumable && part.exists() ? part.length() : 0;
			connection = ServerConnection.open(task.url);
			if (done > 0) {
				connection.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				listener.onDownloadOver(RESULT_SERVER_ERROR, task, null);
				return;
			}
			// A 200 answer means the server ignored the Range and sent the whole body, so the
			// count restarts and the part file below is overwritten instead of appended to.
			if (code == HttpURLConnection.HTTP_OK) {
				done = 0;
			}
			// E.g. done 400 and a Content-Length of 600 give a total of 1000; an unknown length
			// leaves -1, and then no progress is reported.
			long total = connection.getContentLength() < 0 ? -1 : done + connection.getContentLength();
			OutputStream out;
			ByteArrayOutputStream body = null;
			if (part != null) {
				if (part.getParentFile() != null) {
					part.getParentFile().mkdirs();
				}
				out = new FileOutputStream(part, done > 0);
			} else {
				body = new ByteArrayOutputStream();
				out = body;
			}
			InputStream in = connection.getInputStream();
			try {
				byte[] buffer = new byte[8192];
				int lastPercent = -1;
				for (int n; (n = in.read(buffer)) != -1;) {
					if (task.cancelled) {
						// The part file is kept, so a resumable task started later continues from
						// its length.
						out.close();
						listener.onDownloadPause(task);
						listener.onDownloadOver(RESULT_CANCELLED, task, null);
						return;
					}
					out.write(buffer, 0, n);
					done += n;
					if (total > 0) {
						// Continuing the example, 100 more bytes give 500 * 100 / 1000 = 50; only
						// changed percentages are sent.
						int percent = (int) (done * 100 / total);
						if (percent != lastPercent) {
							lastPercent = percent;
							listener.onDownloadRefresh(task, percent);
						}
					}
				}
			} finally {
				in.close();
				out.close();
			}
			if (part != null) {
				// The old file is removed first because renameTo is not guaranteed to replace an
				// existing file; a failed rename reaches the catch and ends as
				// RESULT_DOWNLOAD_ERROR.
				file.delete();
				if (!part.renameTo(file)) {
					throw new IOException("cannot write " + file);
				}
				listener.onDownloadOver(RESULT_OK, task, open(file));
			} else {
				listener.onDownloadOver(RESULT_OK, task, new ByteArrayInputStream(body.toByteArray()));
			}
		} catch (IOException e) {
			e.printStackTrace();
			listener.onDownloadOver(RESULT_DOWNLOAD_ERROR, task, null);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Returns null when the file cannot be opened, so RESULT_OK can arrive with a null stream.
	 */
	private static InputStream open(File file) {
		try {
			return new FileInputStream(file);
		} catch (IOException e) {
			return null;
		}
	}
}
