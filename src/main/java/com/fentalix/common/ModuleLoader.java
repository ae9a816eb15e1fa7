/*
 * Keeps one process-wide instance; getInstance only creates it, and init must then be called to
 * store the application context, so no activity is kept alive through it.
 */
package com.fentalix.common;

import android.content.Context;

/**
 * Holds the app's modules for the process: init keeps the application context they run in.
 */
public final class ModuleLoader {
	private static ModuleLoader instance;
	private Context context;

	public static synchronized ModuleLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ModuleLoader();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}
}
