/*
 * Wraps an AlertDialog that is built once in the constructor and shown on show(). The owner is the
 * context the dialog is built with, while context supplies the package name and starts the market
 * view.
 */
package com.fentalix.screensaver.view.content.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Asks the user to rate the app: the positive button opens the app's page in the market, the
 * negative one closes the dialog.
 */
public class EvaluateDialog {

	private final AlertDialog dialog;

	public EvaluateDialog(final Context context, String title, String message, String positive, String negative,
			Context owner) {
		dialog = new AlertDialog.Builder(owner).setTitle(title).setMessage(message)
				.setPositiveButton(positive, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
						// This flag is needed because context need not be an Activity, and
						// starting an activity from another context requires a new task.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							context.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton(negative, null).create();
	}

	public void show() {
		dialog.show();
	}
}
