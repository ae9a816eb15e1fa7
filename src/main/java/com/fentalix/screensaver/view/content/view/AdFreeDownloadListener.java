/*
 * Click listener that dismisses the dialog, opens the Uri parsed from pkgName with a view intent,
 * and then runs the PromptDialog's exit.
 */
package com.fentalix.screensaver.view.content.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** "Yes" to the free version without ads: opens its page (the address given as pkgName) in the browser and exits. */
class AdFreeDownloadListener implements View.OnClickListener {
	private final PromptDialog promptDialog;
	private final Dialog adFreeDialog;
	private final String pkgName;
	private final Context context;

	AdFreeDownloadListener(PromptDialog promptDialog, Dialog adFreeDialog, String pkgName, Context context) {
		this.promptDialog = promptDialog;
		this.adFreeDialog = adFreeDialog;
		this.pkgName = pkgName;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		adFreeDialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pkgName));
		// The context need not be an Activity, so the view intent starts in a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		// The exit runs after startActivity returns, so the page has already been requested when
		// the exit path begins.
		promptDialog.onExitConfirmed();
	}
}
