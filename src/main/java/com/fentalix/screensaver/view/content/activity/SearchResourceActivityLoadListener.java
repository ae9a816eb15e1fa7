/*
 * After a keyword load, reloads SearchResourceActivity's keyword array from ContentManager and
 * redraws the cloud.
 */
package com.fentalix.screensaver.view.content.activity;

import com.fentalix.screensaver.controler.content.ContentManager;
import com.fentalix.screensaver.controler.tools.LoadCallback;

/** When the server's keywords have come (or failed: the fixed ones), the cloud shows them. */
final class SearchResourceActivityLoadListener extends LoadCallback {
	private final SearchResourceActivity activity;

	SearchResourceActivityLoadListener(SearchResourceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadFinish(String key) {
		// the keywords arrive on the download thread
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// The key passed in is ignored; the tag names are always read fresh from the
				// ContentManager singleton.
				activity.keywords = ContentManager.getInstance(activity).getTagNames();
				activity.refreshKeywordFlow();
			}
		});
	}
}
