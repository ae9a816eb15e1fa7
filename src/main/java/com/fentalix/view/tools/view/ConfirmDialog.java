package com.fentalix.view.tools.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A question with a positive and a negative button; subclasses say what each button does
 * (positiveEvent, negativeEvent) and close it with dismiss().
 */
public abstract class ConfirmDialog {
	private final AlertDialog dialog;

	public ConfirmDialog(Context context, String title, String message, String positive, String negative) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null && title.length() > 0) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		builder.setPositiveButton(positive.length() > 0 ? positive : context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				positiveEvent();
			}
		});
		builder.setNegativeButton(negative.length() > 0 ? negative : context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				negativeEvent();
			}
		});
		dialog = builder.create();
	}

	public abstract void positiveEvent();

	public abstract void negativeEvent();

	public void show() {
		dialog.show();
	}

	/** Closes the dialog. */
	public void dismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
