/*
 * Handles a finished page load for a BGListView. It clears the list's loading flag, refreshes the
 * adapter, and hides the footer once the list stops on a partial count.
 */
package com.fentalix.screensaver.view.content.view;

import android.view.View;

import com.fentalix.screensaver.controler.tools.LoadCallback;

/** A further page of backgrounds has arrived: the list shows it and may load the next one. */
final class NextPageCallback extends LoadCallback {
	private final BGListView bgListView;

	NextPageCallback(BGListView bgListView) {
		this.bgListView = bgListView;
	}

	@Override
	public void onLoadComplete(String id) {
		// Cleared first, so that a later scroll may ask for another page.
		bgListView.loading = false;
		if (bgListView.adapter != null) {
			bgListView.adapter.notifyDataSetChanged();
		}
		// For example, 36 items keep the footer and 40 hide it.
		if (bgListView.footerView != null && bgListView.resources != null && bgListView.resources.size() % 18 != 0) {
			bgListView.footerView.setVisibility(View.GONE);
		}
	}
}
