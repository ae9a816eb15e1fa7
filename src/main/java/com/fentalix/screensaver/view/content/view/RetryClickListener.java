/*
 * Retry handler for the BGListView footer. It swaps the failure text for the loading indicator,
 * then requests the next page again.
 */
package com.fentalix.screensaver.view.content.view;

import android.view.View;

/** The footer's "load failed" text: tries the next page again. */
final class RetryClickListener implements View.OnClickListener {
	private final BGListView bgListView;

	RetryClickListener(BGListView bgListView) {
		this.bgListView = bgListView;
	}

	@Override
	public void onClick(View v) {
		bgListView.loadFailView.setVisibility(View.GONE);
		bgListView.loadingView.setVisibility(View.VISIBLE);
		bgListView.loadNextPage();
	}
}
