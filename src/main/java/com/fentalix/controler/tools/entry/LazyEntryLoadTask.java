package com.fentalix.controler.tools.entry;

import android.net.Uri;

final class LazyEntryLoadTask implements Runnable {
	private final String entryId;
	private EntryManager owner;

	LazyEntryLoadTask(EntryManager owner, String entryId) {
		this.owner = owner;
		this.entryId = entryId;
	}

	public final void run() {
		Uri uri = owner.makeUri(this.entryId);
		if (!"http".equals(uri.getScheme())) {
			owner.store.removeAndDeleteFile(this.entryId);
		}
	}
}
