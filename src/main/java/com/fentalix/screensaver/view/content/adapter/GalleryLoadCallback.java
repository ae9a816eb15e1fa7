/*
 * A load callback that asks the GroupAdapter to rebind all of its rows, whatever key finished
 * loading, so that a row shown before its data arrived is drawn again with it.
 */
package com.fentalix.screensaver.view.content.adapter;

import com.fentalix.screensaver.controler.tools.LoadCallback;

/** When a category's first page has come, its row is bound again with it. */
final class GalleryLoadCallback extends LoadCallback {
	private final GroupAdapter adapter;

	GalleryLoadCallback(GroupAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onLoadFinish(String key) {
		adapter.notifyDataSetChanged();
	}
}
