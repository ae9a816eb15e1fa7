/*
 * Ties a next-page load to LSClassActivity. The list is disabled while the load runs, and
 * showNextPage runs when it ends, with the key unused.
 */
package com.fentalix.screensaver.view.content.activity;

import com.fentalix.screensaver.controler.tools.LoadCallback;

/** A further page of the list: the list is held still while it comes, then refreshed. */
final class NextPageCallback extends LoadCallback {
	private final LSClassActivity activity;

	NextPageCallback(LSClassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadStart() {
		activity.resourceList.setEnabled(false);
	}

	@Override
	public void onLoadFinish(String key) {
		activity.showNextPage();
	}
}
