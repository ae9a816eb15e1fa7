/*
 * Ties a list load to LSClassActivity. When the load starts, the list is disabled. When it ends,
 * showFirstPage runs, and the key it is given is not used.
 */
package com.fentalix.screensaver.view.content.activity;

import com.fentalix.screensaver.controler.tools.LoadCallback;

/** The list's first page: the list is held still while it comes, then shown. */
final class FirstPageCallback extends LoadCallback {
	private final LSClassActivity activity;

	FirstPageCallback(LSClassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadStart() {
		activity.resourceList.setEnabled(false);
	}

	@Override
	public void onLoadFinish(String key) {
		activity.showFirstPage();
	}
}
