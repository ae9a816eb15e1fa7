/*
 * Click handler for declining the trial. It dismisses the trial dialog, then has PromptDialog show
 * the ad-free version dialog for the given package.
 */
package com.fentalix.screensaver.view.content.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/** "No" to the free trial: closes the question and offers the free version without ads. */
class TrialDeclineListener implements View.OnClickListener {
	private final PromptDialog promptDialog;
	private final Dialog trialDialog;
	private final Context context;
	private final String pkgName;

	TrialDeclineListener(PromptDialog promptDialog, Dialog trialDialog, Context context, String pkgName) {
		this.promptDialog = promptDialog;
		this.trialDialog = trialDialog;
		this.context = context;
		this.pkgName = pkgName;
	}

	@Override
	public void onClick(View v) {
		// Dismissed before the next dialog is shown, so only one question is open at a time.
		trialDialog.dismiss();
		PromptDialog.showAdFreeVersionDialog(promptDialog, context, pkgName);
	}
}
