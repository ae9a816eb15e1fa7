/*
 * Marks the music panel as the current view. It then redraws the blur from the lock-screen layout,
 * shows the blur and points it at the panel, and finally shows the panel content.
 */
package com.fentalix.screensaver.view.saver.extend;

import android.view.View;

/**
 * The music panel starts coming up: the screen behind it is blurred and the panel's content
 * shown.
 */
final class PanelOpenPrepareRunnable implements Runnable {

	private final ScreenSaverActivity activity;

	PanelOpenPrepareRunnable(ScreenSaverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Set first; PanelClosedRunnable compares this field to decide whether to hide the blur.
		activity.currentView = activity.operationContainer;
		activity.blurView.updateBackground(activity.getScreenSaverLayout());
		activity.blurView.setVisibility(View.VISIBLE);
		activity.blurView.setTarget(activity.operationContainer);
		if (activity.defaultView != null) {
			activity.defaultView.setViewVisibility(View.VISIBLE);
		}
	}
}
