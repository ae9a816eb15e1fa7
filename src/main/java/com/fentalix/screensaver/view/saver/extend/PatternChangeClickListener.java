/*
 * Forwards a click to the pattern controller's listener as onRestoreUnlock. The listener is read
 * at click time, and with none set nothing happens.
 */
package com.fentalix.screensaver.view.saver.extend;

import android.view.View;

/**
 * The pattern panel's "change" button: back to the voice panel.
 */
final class PatternChangeClickListener implements View.OnClickListener {

	private final PatternController controller;

	PatternChangeClickListener(PatternController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		if (controller.listener != null) {
			controller.listener.onRestoreUnlock();
		}
	}
}
