/*
 * goTo passes the entry's ParseableIntent to the base class's startIntent unchanged, with no
 * install or download step.
 */
package com.fentalix.controler.tools.entry.match;

import android.content.Context;

/**
 * The matcher of entries whose &lt;match&gt; is blank: a tap starts the entry's intent.
 */
public class DefaultEntryMatcher extends EntryMatcher {

	public DefaultEntryMatcher(Context context) {
		super(context);
	}

	@Override
	public void goTo(Context context, Entry entry) {
		startIntent(context, entry.getIntent());
	}
}
