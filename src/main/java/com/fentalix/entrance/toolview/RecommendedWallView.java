/*
 * A vertical layout that gets one row per entry by calling EntryAdapter.getView for each position.
 * If EntryManager has no entries for the list yet, it registers a receiver for loadedEntryAction,
 * starts the load, and fills the rows in when a broadcast names the same list.
 */
package com.fentalix.entrance.toolview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.LinearLayout;

import com.fentalix.controler.tools.entry.EntryManager;
import com.fentalix.controler.tools.entry.match.Entry;
import com.fentalix.entrance.tools.EntryAdapter;

import java.util.ArrayList;

/**
 * Recommended apps: the entries of the list named by the entry's extra "list_id", one row each
 * (image and text); a tap on a row launches that entry. A list not loaded yet is loaded and
 * shown when it arrives.
 */
public class RecommendedWallView extends LinearLayout {
	private final String listId;

	public RecommendedWallView(Context context, Entry entry) {
		super(context);
		setOrientation(VERTICAL);
		listId = entry.getIntent().getStringExtra("list_id");
		// Without list_id the view stays empty and no receiver is registered.
		if (listId == null) {
			return;
		}
		EntryManager manager = EntryManager.getInstance(context);
		ArrayList entries = manager.getEntries(listId, -1);
		if (entries != null) {
			show(entries);
			return;
		}
		// The receiver exists before load is called. It unregisters itself on the first broadcast
		// whose uri matches the list, even if getEntries still returns null then.
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent intent) {
				if (listId.equals(intent.getStringExtra("uri"))) {
					ctx.unregisterReceiver(this);
					ArrayList loaded = EntryManager.getInstance(ctx).getEntries(listId, -1);
					if (loaded != null) {
						show(loaded);
					}
				}
			}
		}, new IntentFilter(EntryManager.loadedEntryAction));
		manager.load(listId);
	}

	private void show(ArrayList entries) {
		// Clears earlier rows, so another call replaces them.
		removeAllViews();
		EntryAdapter adapter = new EntryAdapter(entries, getContext());
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}
}
