/*
 * A lazily created, process-wide holder of a single id string. The id is null until setResourceId
 * is first called, and the setter and getter take no lock.
 */
package com.fentalix.screensaver.controler.content;

import android.content.Context;

/**
 * Holds the id of the theme applied last, for the statistics.
 */
final class ResourceIdStore {
	private static ResourceIdStore instance;
	private String resourceId;

	static synchronized ResourceIdStore getInstance(Context context) {
		if (instance == null) {
			instance = new ResourceIdStore();
		}
		return instance;
	}

	void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	String getResourceId() {
		return resourceId;
	}
}
