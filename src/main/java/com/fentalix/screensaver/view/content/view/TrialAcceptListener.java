/*
 * Click handler for accepting the free trial. onClick dismisses the trial dialog and opens no
 * further dialog or screen, so the user stays where they are.
 */
package com.fentalix.screensaver.view.content.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/** "Yes" to the free trial: closes the question and stays in the app to try it. */
class TrialAcceptListener implements View.OnClickListener {
	private final PromptDialog promptDialog;
	private final Dialog trialDialog;
	private final Context context;

	TrialAcceptListener(PromptDialog promptDialog, Dialog trialDialog, Context context) {
		this.promptDialog = promptDialog;
		this.trialDialog = trialDialog;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		trialDialog.dismiss();
	}
}
