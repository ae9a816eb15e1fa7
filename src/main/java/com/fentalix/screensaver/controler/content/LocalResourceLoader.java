/*
 * Runs CommonResourceManager.loadLocalResources on a thread of its own once started; run makes
 * that single call.
 */
package com.fentalix.screensaver.controler.content;

import android.content.Context;

/**
 * Reads the downloaded themes into the "-2" list off the main thread.
 */
final class LocalResourceLoader extends Thread {
	private final CommonResourceManager manager;

	LocalResourceLoader(CommonResourceManager manager, Context context) {
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.loadLocalResources();
	}
}
