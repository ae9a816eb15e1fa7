/*
 * Watches the query text. Only when the query becomes empty does it swap the results back to the
 * keyword cloud.
 */
package com.fentalix.screensaver.view.content.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** When the query is emptied, the keyword cloud comes back in place of the results. */
final class SearchTextWatcher implements TextWatcher {
	private final SearchResourceActivity activity;

	SearchTextWatcher(SearchResourceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Typing does not hide the cloud; the results come back only through a search.
		if (s.length() == 0) {
			activity.flowView.setVisibility(View.VISIBLE);
			activity.resultList.setVisibility(View.GONE);
			activity.noResultImage.setVisibility(View.GONE);
		}
	}
}
