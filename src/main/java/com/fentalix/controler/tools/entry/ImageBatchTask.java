/*
 * Runs each EntryImageTask inline on the calling thread, in list order, and sends the batch
 * broadcast once at the end, whether or not any image loaded.
 */
package com.fentalix.controler.tools.entry;

import android.content.Intent;

import com.fentalix.controler.tools.entry.match.Entry;

import java.util.ArrayList;

/**
 * Downloads the images of several entries, one after the other, then broadcasts
 * batchImageRestAction.
 */
final class ImageBatchTask implements Runnable {
	private final EntryManager manager;
	private final ArrayList entries;

	ImageBatchTask(EntryManager manager, ArrayList entries) {
		this.manager = manager;
		this.entries = entries;
	}

	public void run() {
		// Elements must be Entry objects; anything else throws ClassCastException and stops the
		// batch before its broadcast.
		for (Object entry : entries) {
			new EntryImageTask(manager, (Entry) entry).run();
		}
		manager.context.sendBroadcast(new Intent(EntryManager.batchImageRestAction));
	}
}
