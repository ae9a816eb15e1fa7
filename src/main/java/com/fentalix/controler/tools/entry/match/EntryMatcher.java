/*
 * Subclasses set an entry's status in match and launch it in goTo. startIntent is the launcher
 * they share: it adds a new-task flag when the context is not an activity, and it reports a failed
 * start as false instead of throwing.
 */
package com.fentalix.controler.tools.entry.match;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Decides whether an entry can be shown (match: an entry stays only with status 1) and launches
 * it (goTo). The entry XML names the matcher in &lt;match&gt;; it is built by reflection through
 * the public (Context) constructor.
 */
public abstract class EntryMatcher {
	/**
	 * The context kept from construction, which Open.match uses for its package lookup; goTo
	 * receives its own context for launching.
	 */
	protected Context context;

	public EntryMatcher(Context context) {
		this.context = context;
	}

	/** Leaves the status the list gave the entry. */
	public void match(Entry entry, boolean forceRefresh) {
	}

	public abstract void goTo(Context context, Entry entry);

	/** Starts the entry's intent; false when no activity takes it. */
	protected boolean startIntent(Context context, Intent intent) {
		// A start from an application or service context needs FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
			return true;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return false;
		}
	}
}
