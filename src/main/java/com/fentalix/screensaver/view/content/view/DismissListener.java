/*
 * Click listener that dismisses the dialog it was built with; dismiss does not fire a cancel
 * listener.
 */
package com.fentalix.screensaver.view.content.view;

import android.app.Dialog;
import android.view.View;

/** Closes the dialog. */
final class DismissListener implements View.OnClickListener {
	private final Dialog dialog;

	DismissListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
