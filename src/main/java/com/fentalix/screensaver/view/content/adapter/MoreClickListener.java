/*
 * Click listener for a category row's "more" view, bound to the row's adapter position.
 */
package com.fentalix.screensaver.view.content.adapter;

import android.view.View;

import com.fentalix.screensaver.controler.content.ScreenGroup;

/** The row's "more" opens the category's own list. */
final class MoreClickListener implements View.OnClickListener {
	private final GroupAdapter adapter;
	private final int position;

	MoreClickListener(GroupAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The group is read at click time, so it reflects what the adapter holds at that position
		// at that moment. The list is opened through the same static helper that ItemClickListener
		// uses for taps past the last theme.
		ScreenGroup group = (ScreenGroup) adapter.getItem(position);
		GroupAdapter.openClassList(adapter, position, group.getTypeName(), group.getTypeId());
	}
}
