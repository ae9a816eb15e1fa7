/*
 * Runnable that sends the welcome_load broadcast from the welcome activity when run, for any
 * screens listening for it.
 */
package com.fentalix.screensaver.view.content.welcome;

import android.content.Intent;

/**
 * Tells the app's other screens that the welcome screen has started (welcome_load), so that they
 * finish.
 */
final class GuideTask implements Runnable {
	private final BaseWelcomeActivity activity;

	GuideTask(BaseWelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.sendBroadcast(new Intent("welcome_load"));
	}
}
