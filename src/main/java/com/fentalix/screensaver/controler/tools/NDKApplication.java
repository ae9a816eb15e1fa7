/*
 * Application subclass whose one extra method hands the application itself to Runner.start when
 * the app calls it.
 */
package com.fentalix.screensaver.controler.tools;

import android.app.Application;

import com.syrovio.sbs.Runner;

/**
 * The app's Application base.
 */
public class NDKApplication extends Application {

	/** Starts the app-install promotion of the embedded ad SDK (sent while the app is unlicensed). */
	public void openInstallResearch() {
		Runner.start(this);
	}
}
