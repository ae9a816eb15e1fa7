/*
 * Starts whatever intent the reminder view returns at click time. The start goes through the
 * lock-screen activity's own startActivity, and the intent is not checked here.
 */
package com.fentalix.screensaver.view.saver.extend;

import android.view.View;

/**
 * A tap on the reminder of missed calls and messages opens the app showing them, as an unlock.
 */
final class RemindClickListener implements View.OnClickListener {

	private final ScreenSaverActivity activity;

	RemindClickListener(ScreenSaverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(activity.remindView.getTargetIntent());
	}
}
