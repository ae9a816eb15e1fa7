package com.fentalix.screensaver.controler.content;

/**
 * localBgs gets this object, while bgResources may instead update an older entry of the same
 * name in place.
 */
final class RestoreBgRunnable implements Runnable {
	private ResourceStore store;
	private final BgResource resource;

	RestoreBgRunnable(ResourceStore store, BgResource bgResource) {
		this.store = store;
		this.resource = bgResource;
	}

	@Override
	public final void run() {
		store.localBgs.add(resource);
		store.addBgResource(resource);
	}
}
