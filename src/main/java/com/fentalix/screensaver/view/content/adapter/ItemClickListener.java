/*
 * Item click listener for one category row's gallery, fixed to that row's adapter position. It
 * relies on GalleryTouchListener having stored the tapped column in lastIndex during the touch
 * that led to the click.
 */
package com.fentalix.screensaver.view.content.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.fentalix.screensaver.controler.content.ContentManager;
import com.fentalix.screensaver.controler.content.ScreenGroup;

/**
 * A tap on a row's gallery opens the theme under the finger (gallery item * 3 + the third
 * touched) in the detail screen; a tap past the row's themes, on its "more" tile, opens the
 * category's list.
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {
	private final GroupAdapter adapter;
	private final int position;

	ItemClickListener(GroupAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int item, long id) {
		ScreenGroup group = (ScreenGroup) adapter.getItem(position);
		// Each gallery item holds three themes, so tapping item 2 in column 1 gives index 7.
		int index = item * 3 + adapter.lastIndex;
		// The index is compared with the count of themes loaded for the category. With 7 themes,
		// index 7 falls past the end, so the list opens instead.
		if (index < ContentManager.getInstance(adapter.getContext()).getResourcesByKey(group.getTypeId()).size()) {
			GroupAdapter.openDetail(adapter, index, group.getTypeId());
		} else {
			GroupAdapter.openClassList(adapter, position, group.getTypeName(), group.getTypeId());
		}
	}
}
