/*
 * A click listener bound to one adapter and one entry. It ignores the clicked view and uses the
 * adapter's context both to get the EntryManager singleton and to launch the entry.
 */
package com.fentalix.entrance.tools;

import android.view.View;

import com.fentalix.controler.tools.entry.EntryManager;
import com.fentalix.controler.tools.entry.match.Entry;

/**
 * A tap on a row of EntryAdapter launches the row's entry.
 */
final class EntryClickListener implements View.OnClickListener {
	private final EntryAdapter adapter;
	private final Entry entry;

	EntryClickListener(EntryAdapter adapter, Entry entry) {
		this.adapter = adapter;
		this.entry = entry;
	}

	@Override
	public void onClick(View view) {
		EntryManager.getInstance(adapter.context).launchEntry(adapter.context, entry);
	}
}
