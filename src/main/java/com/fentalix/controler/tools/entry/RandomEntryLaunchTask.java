package com.fentalix.controler.tools.entry;

import android.content.Context;

import com.fentalix.controler.tools.entry.match.Entry;
import com.fentalix.controler.tools.entry.match.EntryMatcher;

import java.util.ArrayList;
import java.util.Random;

final class RandomEntryLaunchTask implements Runnable {
	private final String entryId;
	private EntryManager owner;
	private final Context context;

	RandomEntryLaunchTask(EntryManager owner, String entryId, Context context) {
		this.owner = owner;
		this.entryId = entryId;
		this.context = context;
	}

	public final void run() {
		ArrayList entryList = (ArrayList) owner.entryCache.get(entryId);
		if (entryList != null) {
			int size = entryList.size();
			if (size > 0) {
				Entry entry = (Entry) entryList.get(new Random().nextInt(size));
				EntryMatcher entryMatcher = owner.entrySelector.createMatcher(
						this.context.getApplicationContext(), entry);
				if (entryMatcher != null) {
					entryMatcher.goTo(
							this.context.getApplicationContext(), entry);
				}
			}
		}
	}
}
