/*
 * A selection listener bound to one row position. It saves the gallery's selected item into the
 * adapter's scrollPositions under that position.
 */
package com.fentalix.screensaver.view.content.adapter;

import android.view.View;
import android.widget.AdapterView;

/** Remembers where a row's gallery stands, so that it comes back there when the row is bound again. */
final class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
	private final GroupAdapter adapter;
	private final int position;

	ItemSelectedListener(GroupAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int selected, long id) {
		// This overwrites any earlier entry for the row, so only the latest selection is kept.
		adapter.scrollPositions.put(position, selected);
	}

	/**
	 * Nothing is removed here, so the last saved position stays.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
