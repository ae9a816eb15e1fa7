/*
 * Finishes the first page of a new search on SearchResourceActivity. It writes straight into the
 * activity's fields: the wait dialog, the adapter, the list and its footer, the view visibilities
 * and the loading flags.
 */
package com.fentalix.screensaver.view.content.activity;

import android.view.View;

import com.fentalix.screensaver.controler.content.ContentManager;
import com.fentalix.screensaver.controler.tools.LoadCallback;
import com.fentalix.screensaver.view.content.adapter.ResourceAdapter;

/**
 * The first page of a new search: the wait dialog closes and the results replace the keyword
 * cloud, with the footer that loads the next pages.
 */
final class NewSearchLoadListener extends LoadCallback {
	private final SearchResourceActivity activity;

	NewSearchLoadListener(SearchResourceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadStart() {
		// The results list ignores touches until the page has arrived.
		activity.resultList.setEnabled(false);
	}

	@Override
	public void onLoadFinish(String key) {
		// Dismisses the dialog only when the activity reports it as showing, and clears that flag
		// first.
		if (activity.dialogShowing) {
			activity.setLoadDialogStatus(false);
			activity.dialog.dismiss();
		}
		// The display size is passed to the adapter.
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int height = activity.getWindowManager().getDefaultDisplay().getHeight();
		// A fresh adapter is built from the resources that ContentManager holds under the key
		// "-11", not the key passed in.
		activity.adapter = new ResourceAdapter(activity, width, height, ContentManager.getInstance(activity).getResourcesByKey("-11"));
		// Removing the footer before adding it keeps a repeated search from stacking a second
		// footer. Both calls come before setAdapter.
		activity.resultList.removeFooterView(activity.footerView);
		activity.resultList.addFooterView(activity.footerView);
		activity.resultList.setAdapter(activity.adapter);
		activity.loadingView.setVisibility(View.VISIBLE);
		activity.loadFailView.setVisibility(View.GONE);
		activity.flowView.setVisibility(View.GONE);
		activity.resultList.setVisibility(View.VISIBLE);
		activity.resultList.setEnabled(true);
		activity.noResultImage.setVisibility(View.GONE);
		// Clearing these flags lets the next page and the next search start, and the retry count
		// begins again from 0.
		activity.loading = false;
		activity.searching = false;
		activity.retryCount = 0;
	}
}
