/*
 * Makes the ENTER key in the query field act like the search button.
 */
package com.fentalix.screensaver.view.content.activity;

import android.view.KeyEvent;
import android.view.View;

/** ENTER in the query field searches, as the go button does. */
final class SearchKeyListener implements View.OnKeyListener {
	private final SearchResourceActivity activity;

	SearchKeyListener(SearchResourceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// ENTER is consumed on both down and up so the field never receives it.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			// The click runs only on key-up, so one press searches once.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				activity.searchGoButton.performClick();
			}
			return true;
		}
		return false;
	}
}
