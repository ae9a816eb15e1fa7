/*
 * Does all its work in its constructor, so building one runs the start-up. Theme loading comes
 * first, then the entry-list loads, then the engine setup, in that order.
 */
package com.fentalix.tool;

import android.content.Context;

import com.fentalix.controler.tools.entry.EntryManager;
import com.fentalix.da.wrapper.DaEngine;
import com.fentalix.screensaver.controler.content.ContentManager;

/**
 * The app's start-up work in its main process.
 */
public class AppInitializer {

	public AppInitializer(Context context) {
		// the downloaded themes ("my themes", list -2) are read as the app starts
		if (!ContentManager.getInstance(context).isInitStarted()) {
			ContentManager.getInstance(context).startInitThread(context);
		}
		// The entrance lists that the screens read from the cache: dialogs (30) and list slots (777, 999).
		EntryManager entries = EntryManager.getInstance(context);
		entries.load("30");
		entries.load("777");
		entries.load("999");
		// the points gate: the offer-wall platform named in the configuration, and the server switches
		DaEngine.getInstance(context).init(context, null);
	}
}
