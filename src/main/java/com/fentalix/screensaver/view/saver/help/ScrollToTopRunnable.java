/*
 * Scrolls the given ScrollView to its top when run; ShareActivity posts it right after changing
 * the scroll view's layout params.
 */
package com.fentalix.screensaver.view.saver.help;

import android.widget.ScrollView;

final class ScrollToTopRunnable implements Runnable {

	private final ScrollView scrollView;

	ScrollToTopRunnable(ShareActivity activity, ScrollView scrollView){
		this.scrollView = scrollView;
	}

	@Override
	public void run() {
		scrollView.fullScroll(ScrollView.FOCUS_UP);
	}
}
