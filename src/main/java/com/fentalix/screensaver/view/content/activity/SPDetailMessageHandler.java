/*
 * Runs the detail screen's messages on the handler's thread. Messages 2 and 3 work together
 * through successPending: message 2 closes the wait dialog and sets the flag, then tries to show
 * the "set" dialog from the stored entries. Message 3 retries from EntryManager and clears the
 * flag whether or not entries are found.
 */
package com.fentalix.screensaver.view.content.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.fentalix.controler.tools.entry.EntryManager;
import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.screensaver.controler.content.CommonResource;
import com.fentalix.screensaver.view.content.view.Notifier;
import com.fentalix.screensaver.view.saver.extend.ScreenPreviewActivity;

import java.util.List;

/**
 * The detail screen's messages. 1: the preview is unzipped, the wait dialog closes and the preview
 * opens. 2: the theme is set, the wait dialog closes and the "set" dialog shows, once the theme's
 * entrance list is there. 3: that list has arrived. 4 and 5: the wait dialog closes (the theme of an
 * entry is loaded; an error).
 */
final class SPDetailMessageHandler extends Handler {
	private final SPDetailActivity activity;
	/** The "set" dialog waits for the theme's entrance list. */
	private boolean successPending;

	SPDetailMessageHandler(SPDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			dismissWait();
			activity.startActivity(new Intent(activity, ScreenPreviewActivity.class));
			break;
		case 2:
			dismissWait();
			// The flag is set before showSuccess is called, otherwise the call would return at
			// once.
			successPending = true;
			showSuccess(true);
			break;
		case 3:
			// Does nothing unless message 2 left the dialog pending. In that case this is the last
			// attempt, and the flag is cleared.
			showSuccess(false);
			break;
		case 4:
		case 5:
			dismissWait();
			break;
		default:
			break;
		}
	}

	private void dismissWait() {
		if (activity.dialog != null && activity.dialogShown) {
			// Any exception from dismiss is swallowed, so dialogShown is still cleared afterwards.
			try {
				activity.dialog.dismiss();
			} catch (Exception e) {
			}
			activity.dialogShown = false;
		}
	}

	/**
	 * Shows the "set" dialog when it waits and the entrance list is there. Otherwise the list's load
	 * is started (load) or, when the load has ended without it, the dialog is dropped.
	 */
	private void showSuccess(boolean load) {
		// Does not show a dialog on an activity that is closing.
		if (!successPending || activity.isFinishing()) {
			return;
		}
		CommonResource resource = activity.getCurrentResource();
		String introduction = resource.getIntroduction();
		// With no introduction there is no key to look up, so the pending dialog is dropped.
		if (introduction == null) {
			successPending = false;
			return;
		}
		// The key is everything after the first underscore, for example "x_abc" gives "abc".
		// Without an underscore, indexOf returns -1 and the whole string is used.
		String key = introduction.substring(introduction.indexOf("_") + 1);
		// load true reads the entries through AdFileUtils, and load false asks EntryManager with
		// -1 as its second argument.
		List entries = load ? AdFileUtils.getEntries(activity, key) : EntryManager.getInstance(activity).getEntries(key, -1);
		if (entries != null && entries.size() > 0) {
			successPending = false;
			Notifier.showSettingSuccessDialog(activity, resource);
		} else if (!load) {
			successPending = false;
		}
	}
}
