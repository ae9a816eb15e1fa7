/*
 * Handles list-redraw messages for LSClassActivity. It only redraws when the adapter already
 * exists.
 */
package com.fentalix.screensaver.view.content.activity;

import android.os.Handler;
import android.os.Message;

/** Message 1 redraws the list, so that previews loaded meanwhile show. */
final class ListRefreshHandler extends Handler {
	private final LSClassActivity activity;

	ListRefreshHandler(LSClassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages with any other what are ignored, and so is a message that arrives before the
		// adapter has been created.
		if (msg.what == 1 && activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}
	}
}
