/*
 * A click listener that only finishes PasswordNumberActivity. Nothing the user entered is saved.
 */
package com.fentalix.screensaver.view.content.activity;

import android.view.View;

/** The back button of the number password screen: leaves it without setting a password. */
final class PasswordNumberCancelListener implements View.OnClickListener {

	private final PasswordNumberActivity activity;

	PasswordNumberCancelListener(PasswordNumberActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
