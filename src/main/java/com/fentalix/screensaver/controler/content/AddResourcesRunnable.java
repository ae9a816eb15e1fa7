/*
 * Adds a parsed batch of background resources to the shared ResourceStore between the load
 * callback's begin and end calls.
 */
package com.fentalix.screensaver.controler.content;

import com.fentalix.screensaver.controler.tools.LoadCallback;

import java.util.ArrayList;

final class AddResourcesRunnable implements Runnable {
	private ScreenListLoadCallback owner;
	private final ArrayList list;
	private final LoadCallback callback;

	AddResourcesRunnable(ScreenListLoadCallback owner, ArrayList list,
			LoadCallback loadCallback) {
		this.owner = owner;
		this.list = list;
		this.callback = loadCallback;
	}

	@Override
	public final void run() {
		// Each resource goes through addBgResource, so an entry whose name is already stored
		// updates that entry instead of being appended, and one with a null name is skipped.
		int size = list.size();
		callback.begin();
		for (int index = 0; index < size; index++) {
			ResourceStore.getInstance(owner.manager.context).addBgResource((BgResource) list.get(index));
		}
		callback.end("-7");
	}
}
