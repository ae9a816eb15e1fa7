/*
 * A task posted for later that refreshes the blur view's background from the lock-screen layout.
 * It does nothing when either view is still missing, so it can run before they exist.
 */
package com.fentalix.screensaver.view.saver.extend;

/**
 * Once the lock screen has been drawn, takes the copy of it that the blur behind the panels shows.
 */
final class DeferredInitRunnable implements Runnable {

	private final ScreenSaverActivity activity;

	DeferredInitRunnable(ScreenSaverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.blurView != null && activity.getScreenSaverLayout() != null) {
			activity.blurView.updateBackground(activity.getScreenSaverLayout());
		}
	}
}
