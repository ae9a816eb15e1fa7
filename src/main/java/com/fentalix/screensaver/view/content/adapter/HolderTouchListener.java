/*
 * Adds per-row touch state, kept in GroupHolder.touching, to the column tracking of
 * GalleryTouchListener.
 */
package com.fentalix.screensaver.view.content.adapter;

import android.view.MotionEvent;
import android.view.View;

/** Also keeps the row's "touching" state; on release the refreshes held back meanwhile run. */
final class HolderTouchListener extends GalleryTouchListener {
	private final GroupHolder holder;

	HolderTouchListener(GroupAdapter adapter, GroupHolder holder) {
		super(adapter);
		this.holder = holder;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			holder.touching = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			// Cancel is handled like up, so a gesture taken over by a parent never leaves the row
			// stuck as touching. The flag is cleared before refreshPending runs, so that call
			// already sees the row as released.
			holder.touching = false;
			adapter.refreshPending();
		}
		// Every event still reaches the parent listener, so lastIndex is updated and false is
		// returned.
		return super.onTouch(v, event);
	}
}
