/*
 * Runnable posted by ResourceListCallback that adds a parsed batch of resources to ResourceStore
 * under their type, between the listener's onLoadStart and onLoadFinished calls.
 */
package com.fentalix.screensaver.controler.content;

import com.fentalix.screensaver.controler.tools.LoadCallback;

import java.util.ArrayList;

final class ResourceListPoster implements Runnable {
    private ResourceListCallback owner;
    private final LoadCallback listener;
    private final int count;
    private final String resourceType;
    private final ArrayList<CommonResource> items;

    ResourceListPoster(ResourceListCallback owner, LoadCallback cb, int len, String resourceType, ArrayList<CommonResource> list) {
            this.owner = owner;
            this.listener = cb;
            this.count = len;
            this.resourceType = resourceType;
            this.items = list;
    }
    @Override
    public final void run() {
           listener.onLoadStart();

            // The loop runs count times, using the list size taken when the poster was built; for
            // example, count 3 adds items 0, 1 and 2.
            for (int i = 0; i < count; i++) {
                    ResourceStore.getInstance(owner.manager.context).addCommonToList(resourceType, items.get(i));
            }

            listener.onLoadFinished(resourceType);
    }
}
