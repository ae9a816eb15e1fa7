/*
 * Asks the package manager whether the entry's target activity exists and closes the entry when
 * that lookup fails, then launches the intent through startIntent.
 */
package com.fentalix.controler.tools.entry.match;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * An entry that opens an activity named by its &lt;package&gt; and &lt;class&gt;. It is closed
 * (status 0) when that activity is not on the phone.
 */
public class Open extends EntryMatcher {

	public Open(Context context) {
		super(context);
	}

	@Override
	public void match(Entry entry, boolean forceRefresh) {
		// An intent without a component, one that names only an action, keeps the status the list
		// gave it.
		ComponentName component = entry.getIntent().getComponent();
		if (component != null) {
			try {
				context.getPackageManager().getActivityInfo(component, 0);
			} catch (PackageManager.NameNotFoundException e) {
				entry.setStatus(0);
			}
		}
	}

	@Override
	public void goTo(Context context, Entry entry) {
		startIntent(context, entry.getIntent());
	}
}
