/*
 * Brings in one password panel. It refreshes the lock views, makes the panel current, animates the
 * panel in, then blurs behind it and animates the blur in.
 */
package com.fentalix.screensaver.view.saver.extend;

import android.view.View;

import com.fentalix.view.tools.PulseAnimations;

/**
 * Shows a password panel once the music panel has closed.
 */
final class ShowLockViewRunnable implements Runnable {

	private final ScreenSaverActivity activity;
	private final View view;

	ShowLockViewRunnable(ScreenSaverActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void run() {
		activity.refreshLockViews();
		activity.currentView = view;
		PulseAnimations.show(view);
		// The blur is aimed at the new panel before the blur view itself is shown.
		activity.blurView.blur(view);
		PulseAnimations.show(activity.blurView);
	}
}
