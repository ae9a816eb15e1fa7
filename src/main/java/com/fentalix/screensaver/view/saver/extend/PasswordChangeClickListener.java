/*
 * Forwards a click to the controller's unlock listener as onRestoreUnlock. With no listener set,
 * the click does nothing.
 */
package com.fentalix.screensaver.view.saver.extend;

import android.view.View;

/**
 * The number panel's "change" button: back to the voice panel.
 */
final class PasswordChangeClickListener implements View.OnClickListener {

	private final PasswordController controller;

	PasswordChangeClickListener(PasswordController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		// The listener is read at click time, so one set after this object is built still gets the
		// call.
		if (controller.unlockListener != null) {
			controller.unlockListener.onRestoreUnlock();
		}
	}
}
