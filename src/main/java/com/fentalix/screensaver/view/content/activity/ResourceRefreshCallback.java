/*
 * RefreshListener that rebinds SPDetailActivity to the resource it currently shows whenever a
 * refresh is requested, reloading the detail view without changing which resource is selected.
 */
package com.fentalix.screensaver.view.content.activity;

import com.fentalix.view.tools.view.RefreshListener;

final class ResourceRefreshCallback implements RefreshListener {

    private SPDetailActivity activity;

    ResourceRefreshCallback(SPDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        this.activity.bindResource(activity.getCurrentResource());
    }

}
