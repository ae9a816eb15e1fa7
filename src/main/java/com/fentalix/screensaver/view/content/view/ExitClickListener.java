/*
 * Click listener for the exit button. It dismisses the PromptDialog's dialog, then either shows
 * the free trial dialog through PromptDialog.showFreeTrialDialog with the context and pkgName, or
 * exits directly.
 */
package com.fentalix.screensaver.view.content.view;

import android.content.Context;
import android.view.View;

/**
 * The exit dialog's "exit": closes it and exits; in use mode one (with a share address) it first
 * asks whether the user wants a free trial.
 */
class ExitClickListener implements View.OnClickListener {
	private final PromptDialog promptDialog;
	private final boolean isNeedClearService;
	private final Context context;
	private final String pkgName;

	ExitClickListener(PromptDialog promptDialog, boolean isNeedClearService, Context context, String pkgName) {
		this.promptDialog = promptDialog;
		this.isNeedClearService = isNeedClearService;
		this.context = context;
		this.pkgName = pkgName;
	}

	@Override
	public void onClick(View v) {
		// This uses dismiss rather than cancel, so the exit dialog's cancel listener does not run
		// on this path.
		promptDialog.dialog.dismiss();
		if (isNeedClearService) {
			PromptDialog.showFreeTrialDialog(promptDialog, context, pkgName);
		} else {
			promptDialog.onExitConfirmed();
		}
	}
}
