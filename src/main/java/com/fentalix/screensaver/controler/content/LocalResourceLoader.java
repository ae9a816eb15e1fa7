package com.fentalix.screensaver.controler.content;

import android.content.Context;

/**
 * Reads the downloaded themes into the "-2" list off the main thread.
 */
final class LocalResourceLoader extends Thread {
	private final ContentManager2 manager;

	LocalResourceLoader(ContentManager2 manager, Context context) {
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.loadLocalResources();
	}
}
