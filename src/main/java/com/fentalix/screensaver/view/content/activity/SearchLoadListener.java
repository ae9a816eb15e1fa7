/*
 * Passes load events to a SearchResourceActivity by writing its fields directly. On start it
 * disables the result list. On finish it calls toastLoadFail(false), clears loading, enables the
 * list again, resets retryCount to 0 and refreshes the adapter if one exists.
 */
package com.fentalix.screensaver.view.content.activity;

import com.fentalix.screensaver.controler.tools.LoadCallback;

final class SearchLoadListener extends LoadCallback {
    private SearchResourceActivity activity;
    
    SearchLoadListener(SearchResourceActivity activity) {
        this.activity=activity;
    }
    
    @Override
    public final void onLoadStart() {
        activity.resultList.setEnabled(false);
    }

    @Override
    public final void onLoadFinish(String url) {
        activity.toastLoadFail(false);
        activity.loading = false;
        activity.resultList.setEnabled(true);
        // Resetting to zero makes the retry count for a later failed load start over.
        activity.retryCount = 0;
        if (activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
        }
    }
}
