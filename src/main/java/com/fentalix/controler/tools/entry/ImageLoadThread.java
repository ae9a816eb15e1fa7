/*
 * Gets the list through manager.getEntries and hands a copy of at most count leading entries to
 * ImageBatchTask on this thread.
 */
package com.fentalix.controler.tools.entry;

import java.util.ArrayList;

/**
 * Downloads the images of the first entries of a loaded list.
 */
final class ImageLoadThread extends Thread {
	private final EntryManager manager;
	private final String entryId;
	private final int count;

	ImageLoadThread(EntryManager manager, String entryId, int count) {
		this.manager = manager;
		this.entryId = entryId;
		this.count = count;
	}

	public void run() {
		ArrayList entries = manager.getEntries(entryId, 1);
		if (entries != null) {
			// E.g. count 5 with 3 entries takes all 3; a null list does nothing and sends no
			// broadcast.
			ArrayList first = new ArrayList(entries.subList(0, Math.min(count, entries.size())));
			new ImageBatchTask(manager, first).run();
		}
	}
}
