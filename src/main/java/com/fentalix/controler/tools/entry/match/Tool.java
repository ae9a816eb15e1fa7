/*
 * Launches only when the entry's intent names a component or an action; otherwise a tap does
 * nothing, and match keeps the list's status.
 */
package com.fentalix.controler.tools.entry.match;

import android.content.Context;

/**
 * An in-app tool slot (EntranceItem builds the tool's view from the entry's text). A tap starts
 * the entry's intent when it names one.
 */
public class Tool extends EntryMatcher {

	public Tool(Context context) {
		super(context);
	}

	@Override
	public void goTo(Context context, Entry entry) {
		if (entry.getIntent().getComponent() != null || entry.getIntent().getAction() != null) {
			startIntent(context, entry.getIntent());
		}
	}
}
