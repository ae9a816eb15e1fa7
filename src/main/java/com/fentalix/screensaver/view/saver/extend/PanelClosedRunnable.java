/*
 * Runs when the music panel finishes closing and undoes what PanelOpenPrepareRunnable set. It
 * re-enables the layout, hides the panel content and resets the menu button.
 */
package com.fentalix.screensaver.view.saver.extend;

import android.view.View;

/**
 * The music panel has closed: the lock screen takes touches again and is no longer blurred.
 */
final class PanelClosedRunnable implements Runnable {

	private final ScreenSaverActivity activity;

	PanelClosedRunnable(ScreenSaverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.getScreenSaverLayout().setEnabled(true);
		if (activity.defaultView != null) {
			activity.defaultView.setViewVisibility(View.GONE);
		}
		// The blur is hidden only while the music panel is the current view. If a password panel
		// has taken over, that panel's blur stays.
		if (activity.currentView == activity.operationContainer) {
			activity.blurView.setVisibility(View.GONE);
		}
		activity.menuHintButton.setOpen(false);
	}
}
