package com.fentalix.view.tools.view;

/** Told when a PanGallery's selection has settled on an item. */
public interface RefreshListener {
	void onRefresh();
}
