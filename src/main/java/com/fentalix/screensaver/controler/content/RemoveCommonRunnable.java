/*
 * Runs on the store's main-looper handler. Every entry in the "-2" list whose resource id matches
 * the given resource is marked undownloaded, has its small picture path reset, and is removed from
 * the list.
 */
package com.fentalix.screensaver.controler.content;

import android.content.Context;

import java.util.ArrayList;

final class RemoveCommonRunnable implements Runnable {
	private ResourceStore store;
	private final CommonResource commonResource;
	private final Context context;

	RemoveCommonRunnable(ResourceStore store, CommonResource commonResource, Context context) {
		this.store = store;
		this.commonResource = commonResource;
		this.context = context;
	}

	@Override
	public final void run() {
		if (commonResource != null) {
			ArrayList list = store.getListByKey("-2");
			// Walks backwards so removing an element does not shift the entries still to be
			// checked.
			for (int i = list.size() - 1; i >= 0; i--) {
				if (((CommonResource) list.get(i)).getResourceId().equals(commonResource.getResourceId())) {
					((CommonResource) list.get(i)).setResourceCanUse("undownloaded");
					((CommonResource) list.get(i)).setSmallPicture(ResourcePaths.getSmallImagePath(commonResource, context));
					list.remove(i);
				}
			}
		}
	}
}
