package com.fentalix.controler.tools.entry;

import java.util.Objects;

final class EntryLoadThread extends Thread {
	private EntryLoader loader;

	EntryLoadThread(EntryLoader entryLoader) {
		this.loader = entryLoader;
	}

	public final void run() {
		try {
			new EntryLoadTask(Objects.requireNonNull(this.loader.manager),
					this.loader.entryKey, true).run();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
