/*
 * Confirm dialog raised by the detail receiver when an update is offered. The positive button has
 * the outer activity build its notification first, then hands the original broadcast intent to
 * ScreenUpdateController to download. Both buttons dismiss the dialog.
 */
package com.fentalix.screensaver.view.content.activity;

import android.content.Context;
import android.content.Intent;

import com.fentalix.screensaver.controler.content.ScreenUpdateController;
import com.fentalix.view.tools.view.ConfirmDialog;

/** The detail screen's update dialog: "update" shows notification 0 and downloads the new version. */
class DetailConfirmDialog extends ConfirmDialog {
	private final DetailBroadCast.DetailReceiver receiver;
	private final Context context;
	private final Intent update;

	DetailConfirmDialog(DetailBroadCast.DetailReceiver receiver, Context context, String title, String message, String positive,
			String negative, Intent update) {
		super(context, title, message, positive, negative);
		this.receiver = receiver;
		this.context = context;
		this.update = update;
	}

	@Override
	public void positiveEvent() {
		// The notification is built before the download begins, because the progress branch only
		// updates it when both the notification and its view are non-null.
		receiver.activity.initNotification();
		ScreenUpdateController.getInstance(context).downloadUpdate(update);
		dismiss();
	}

	@Override
	public void negativeEvent() {
		dismiss();
	}
}
