package com.fentalix.controler.tools.entry;

import android.content.Context;
import android.net.Uri;

import com.fentalix.controler.tools.entry.match.Entry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

final class EntryLoader {
	EntryManager manager;
	private Context context;
	String entryKey;
	private String entryId;
	private Uri entryUri;

	public EntryLoader(EntryUrlFactory entryUrlFactory, Context context,
			String entryId) {
		this.context = context.getApplicationContext();
		this.manager = EntryManager.getInstance(this.context);

		this.entryId = entryId;

		this.entryKey = ((String) EntryUrlFactory.params.get(entryId));
		if (this.entryKey != null) {
			this.entryUri = EntryUrlFactory.buildEntryUri(this.context,
					this.entryKey);
		}
	}

	public final void loadEntries() {
		EntryCache store = this.manager.getStore();
		if (this.entryUri != null) {
			ArrayList entries = store.getEntries(this.entryKey);

			if ((entries == null) && (store.fileExists(this.entryKey))) {
				try {
					new EntryLoadTask(Objects.requireNonNull(this.manager),
							this.entryKey, true).run();
					entries = this.manager.getEntries(this.entryKey, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if ((entries == null) || (store.isExpired(this.entryKey))) {
				new EntryLoadThread(this).start();
			} else {
				ArrayList oldEntries = store.getEntries(this.entryId);
				if ((oldEntries != null) && (entries != null)) {
					Iterator it = entries.iterator();
					 loop1: while (it.hasNext()) {
						Entry entry = (Entry) it.next();
						for (int i = 0;; ++i) {
							if (i >= oldEntries.size()) {
								continue loop1;
							} else {
								Entry oldEntry = (Entry) oldEntries.get(i);
								if (oldEntry.getId().equals(
										entry.getId())) {
									entry.setImage(oldEntry.getImage());
									oldEntries.set(i, entry);
									continue loop1;
								}
							}
						}
					}
				}
			}
		}
	}
}
