/*
 * Cancel listener for the exit dialog. It removes all child views from the given message panel, so
 * a view placed there can be added to another parent again.
 */
package com.fentalix.screensaver.view.content.view;

import android.content.DialogInterface;
import android.widget.LinearLayout;

/** When the exit dialog is cancelled, the message panel lets go of the caller's view, so it can be shown again. */
class ExitCancelListener implements DialogInterface.OnCancelListener {
	private final PromptDialog promptDialog;
	private final LinearLayout messagePanel;

	ExitCancelListener(PromptDialog promptDialog, LinearLayout messagePanel) {
		this.promptDialog = promptDialog;
		this.messagePanel = messagePanel;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		messagePanel.removeAllViews();
	}
}
