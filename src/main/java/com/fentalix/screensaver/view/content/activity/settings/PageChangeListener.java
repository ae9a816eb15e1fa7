/*
 * Forwards each page change of the ScrollLayout to the page indicator of the IconShow held by the
 * given IconGridHandler, so the dots follow the grid.
 */
package com.fentalix.screensaver.view.content.activity.settings;

import com.fentalix.screensaver.view.content.view.ScrollLayout;

/** Moves IconShow's page dots to the page shown. */
final class PageChangeListener implements ScrollLayout.OnPageChangeListener {

	private final IconGridHandler handler;

	PageChangeListener(IconGridHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onPageChanged(int page) {
		handler.iconShow.pageShowView.setCurrentPage(page);
	}
}
