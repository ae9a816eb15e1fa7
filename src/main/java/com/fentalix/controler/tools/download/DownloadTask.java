/*
 * A mutable record shared between the caller and a download worker; cancelled is volatile because
 * it is set on one thread and polled by run on another.
 */
package com.fentalix.controler.tools.download;

/**
 * One HTTP GET for DownloadManager. Without a path the body is handed to the listener; with a
 * path it is written to that file. The other fields belong to the caller and come back with the
 * task in the listener.
 */
public class DownloadTask {
	public String url;
	/** the file the body is written to, or null */
	public String path;
	/** an existing file at path is used without downloading again */
	public boolean cacheable;
	/** a partly written file at path is continued */
	public boolean resumable;
	public Object id;
	public Object tag;
	public String key;
	public boolean flag;
	public int mode;
	/** the caller's ControllerTask */
	public Object task;
	public Object callback;
	public Object resource;

	/**
	 * Package-private, so callers outside this package can cancel only through
	 * MultiFunDownload.cancel.
	 */
	volatile boolean cancelled;
}
