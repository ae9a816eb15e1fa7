/*
 * Runnable for the short splash timeout that polls the activity's loadFinished flag.
 */
package com.fentalix.screensaver.view.content.welcome;

/**
 * Runs when the splash's short time is up: moves on once loading has finished, else looks again
 * a little later.
 */
final class ShortTimeTask implements Runnable {
	private final BaseWelcomeActivity activity;

	ShortTimeTask(BaseWelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.loadFinished) {
			BaseWelcomeActivity.goToNextActivity(activity);
		} else {
			// Reposts itself every 200 ms on the activity's handler until loading has finished, so
			// the splash lasts at least the short time.
			activity.handler.postDelayed(this, 200);
		}
	}
}
