/*
 * Turns a fling on the keyword cloud into a reshuffle through SearchResourceActivity's static
 * helper. Every other gesture is left unhandled.
 */
package com.fentalix.screensaver.view.content.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** A fling on the keyword cloud shuffles it. */
final class FlowGestureListener implements GestureDetector.OnGestureListener {
	private final SearchResourceActivity activity;

	FlowGestureListener(SearchResourceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// The detector stops tracking a gesture whose down event is not claimed, so without this
		// true onFling would never be called.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Any fling shuffles the cloud, whatever its direction or speed, and true marks the fling
		// as consumed.
		SearchResourceActivity.reshuffleKeywordFlow(activity);
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}
}
