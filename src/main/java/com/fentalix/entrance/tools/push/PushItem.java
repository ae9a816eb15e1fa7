/*
 * Pairs one entry with a private preference file. Push code can check, before posting, that the
 * entry is postable and not yet posted, and can mark it posted afterwards.
 */
package com.fentalix.entrance.tools.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentalix.controler.tools.entry.match.Entry;
import com.fentalix.controler.tools.entry.util.AdFileUtils;

/**
 * Whether an entry of a push list was already posted (preferences "push_item", one key per list
 * and entry id), and whether it can be posted at all.
 */
final class PushItem {
	private final Context context;
	private final SharedPreferences prefs;
	private final Entry entry;
	private final String key;

	PushItem(Context context, Entry entry) {
		this.context = context;
		this.prefs = context.getSharedPreferences("push_item", Context.MODE_PRIVATE);
		this.entry = entry;
		// Parent id "p1" with entry id "7" gives key "p1_7", so the same entry in two lists is
		// tracked separately.
		this.key = entry.getParentId() + "_" + entry.getId();
	}

	boolean hasNotShown() {
		return !prefs.getBoolean(key, false);
	}

	/**
	 * A push needs a text for its title and data for its message; an app offer is not pushed once
	 * the app is installed.
	 */
	boolean needShow() {
		if (entry.getText() == null || entry.getIntent() == null || entry.getIntent().getData() == null) {
			return false;
		}
		// Only a match of exactly "Down" triggers the installed-app check; any other match is
		// postable once the fields above are present.
		return !("Down".equals(entry.getIntent().getMatch())
				&& AdFileUtils.isInstalled(context, entry.getIntent().getPackage()));
	}

	void markShown() {
		// commit writes synchronously, so the flag is stored before this returns.
		prefs.edit().putBoolean(key, true).commit();
	}
}
