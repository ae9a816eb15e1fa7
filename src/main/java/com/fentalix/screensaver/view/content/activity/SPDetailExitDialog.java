package com.fentalix.screensaver.view.content.activity;

import com.fentalix.screensaver.view.content.view.PromptDialog;

/** The detail screen's exit dialog: confirming leaves the app (SPDetailActivity reads needExit when it ends). */
class SPDetailExitDialog extends PromptDialog {
	/**
	 * The SPDetailActivity whose needExit flag is set; the same instance is also passed to the
	 * superclass as its context.
	 */
	private final SPDetailActivity activity;

	SPDetailExitDialog(SPDetailActivity context, SPDetailActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onExitConfirmed() {
		// needExit must be set before finish, so that it is already true when the activity ends.
		activity.needExit = true;
		activity.finish();
	}
}
