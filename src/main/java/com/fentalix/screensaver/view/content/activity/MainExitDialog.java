package com.fentalix.screensaver.view.content.activity;

import com.fentalix.screensaver.view.content.view.PromptDialog;

/** The main screen's exit dialog: confirming leaves the app (MainActivity.onDestroy ends the process). */
class MainExitDialog extends PromptDialog {
	/**
	 * The MainActivity whose exit flag is set; the same instance is also passed to the superclass
	 * as its context.
	 */
	private final MainActivity activity;

	MainExitDialog(MainActivity context, MainActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onExitConfirmed() {
		// The flag must be set before finish, because onDestroy, which reads it, only runs after
		// finish.
		activity.exitOnDestroy = true;
		activity.finish();
	}
}
