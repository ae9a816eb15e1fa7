/*
 * A click listener that passes the clicked view to LSClassActivity.showTypePopup.
 */
package com.fentalix.screensaver.view.content.activity;

import android.view.View;

/** The title of a category list opens the category popup. */
final class TitleClickListener implements View.OnClickListener {
	private final LSClassActivity activity;

	TitleClickListener(LSClassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showTypePopup(v);
	}
}
