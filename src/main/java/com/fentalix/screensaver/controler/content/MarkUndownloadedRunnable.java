/*
 * Runs on the store's main-looper handler. It takes a background off the local list and marks the
 * matching entry in the full list as undownloaded.
 */
package com.fentalix.screensaver.controler.content;

final class MarkUndownloadedRunnable implements Runnable {
	private ResourceStore store;
	private final BgResource resource;

	MarkUndownloadedRunnable(ResourceStore store, BgResource bgResource) {
		this.store = store;
		this.resource = bgResource;
	}

	@Override
	public final void run() {
		// remove uses equals, while the search below matches by name.
		store.localBgs.remove(resource);
		int size = store.bgResources.size();
		// Only the first entry with a matching name is changed, because of the break.
		for (int i = 0; i < size; i++) {
			if (resource.getName().equals(((BgResource) store.bgResources.get(i)).getName())) {
				((BgResource) store.bgResources.get(i)).setDownloadStatus("undownloaded");
				break;
			}
		}
	}
}
