/*
 * A touch listener that records, in the GroupAdapter's lastIndex, which of three equal columns of
 * the touched view the finger is in, for use by the click that follows.
 */
package com.fentalix.screensaver.view.content.adapter;

import android.view.MotionEvent;
import android.view.View;

/** Notes which third of a gallery a touch falls in, so that a tap knows its theme. */
class GalleryTouchListener implements View.OnTouchListener {
	final GroupAdapter adapter;

	GalleryTouchListener(GroupAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// This is the integer width of one column. Views narrower than 3 pixels give 0, which is
		// why the next line guards the division.
		int third = v.getWidth() / 3;
		// Example: a width of 300 gives a third of 100. An x of 250 gives column 2, and an x of
		// 310 would give 3, which is capped to 2.
		adapter.lastIndex = third == 0 ? 0 : Math.min(2, (int) event.getX() / third);
		// Returning false leaves the event unconsumed, so the gallery still scrolls and still
		// fires its item click.
		return false;
	}
}
