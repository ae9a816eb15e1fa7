/*
 * Click listener that first dismisses the given dialog and then calls onExitConfirmed on the
 * PromptDialog, so the question is gone before the exit runs.
 */
package com.fentalix.screensaver.view.content.view;

import android.app.Dialog;
import android.view.View;

/** "No" to the free version without ads: closes the question and exits. */
class AdFreeDeclineListener implements View.OnClickListener {
	private final PromptDialog promptDialog;
	private final Dialog adFreeDialog;

	AdFreeDeclineListener(PromptDialog promptDialog, Dialog adFreeDialog) {
		this.promptDialog = promptDialog;
		this.adFreeDialog = adFreeDialog;
	}

	@Override
	public void onClick(View v) {
		adFreeDialog.dismiss();
		promptDialog.onExitConfirmed();
	}
}
