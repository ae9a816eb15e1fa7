/*
 * Runnable for the long splash timeout; when run, it calls finishLoading on the welcome activity
 * with true.
 */
package com.fentalix.screensaver.view.content.welcome;

/**
 * Runs when the splash's long time is up: loading counts as finished.
 */
final class LongTimeTask implements Runnable {
	private final BaseWelcomeActivity activity;

	LongTimeTask(BaseWelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		BaseWelcomeActivity.finishLoading(activity, true);
	}
}
