/*
 * Filters parsed entries down to those to show and orders them. selectEntries works on a copy of
 * the list. Open entries whose extras fall outside a per-class allowed list are dropped, and each
 * remaining entry gets a rank stored in idStatus. Entries needing a better network than the
 * current one are dropped. The rest go through an EntryMatcher built from the intent's match name
 * and survive only if it leaves their status at 1. sortByStatus then orders the survivors by rank
 * 3, 2, 1; selectEntries is synchronized, so idStatus and the url checker serve one selection at a
 * time.
 */
package com.fentalix.controler.tools.entry;

import android.content.Context;
import android.net.Uri;

import com.fentalix.controler.tools.entry.ads.AdDownloadHandler;
import com.fentalix.controler.tools.entry.ads.AdInfo;
import com.fentalix.controler.tools.entry.check.UrlChecker;
import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.controler.tools.entry.match.DefaultEntryMatcher;
import com.fentalix.controler.tools.entry.match.Entry;
import com.fentalix.controler.tools.entry.match.EntryMatcher;
import com.fentalix.controler.tools.entry.match.Open;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class EntrySelector {
	/**
	 * Entry id to rank (1, 2 or 3) from the latest selection; selectEntries writes it and
	 * sortByStatus reads it, so entries sharing an id share a rank.
	 */
	ConcurrentHashMap idStatus = new ConcurrentHashMap();
	private UrlChecker urlChecker = null;

	public EntrySelector(Context context) {
		this.urlChecker = UrlChecker.getInstance(context);
	}

	/**
	 * Returns a matcher whose class has a public constructor taking a Context; a blank match name
	 * means DefaultEntryMatcher.
	 */
	protected static EntryMatcher createMatcher(Context context, Entry entry) {
		EntryMatcher matcher = null;
		String matchClass = entry.getIntent().getMatch();
		if (EntryUrlFactory.isBlank(matchClass)) {
			matchClass = DefaultEntryMatcher.class.getName();

		}


		// the match value is either a full class name or a simple name in the matcher package
		try {
			Class<? extends EntryMatcher> c = Class.forName(matchClass, false, EntrySelector.class.getClassLoader()).asSubclass(EntryMatcher.class);
			matcher = c.getConstructor(Context.class).newInstance(context);

		} catch (final Exception e) {
			try {
				// The second lookup prefixes the matcher package, so a simple name such as "Open"
				// resolves inside that package.
				Class<? extends EntryMatcher> c = Class.forName(EntryMatcher.class.getPackage().getName() + "." + matchClass, false, EntrySelector.class.getClassLoader()).asSubclass(EntryMatcher.class);
				matcher = c.getConstructor(Context.class).newInstance(context);

			} catch (Exception ex) {
				// Unresolvable names containing "tool" fall back to the default matcher; any other
				// gives null, which makes selectEntries drop the entry.
				if (matchClass.indexOf("tool") != -1) {
					matcher = new DefaultEntryMatcher(context);
				}

			}

		}

		return matcher;
	}

	/**
	 * Groups entries by rank while keeping their order within a group; for example, ranks [1, 3,
	 * 2, 3] give [3, 3, 2, 1]. Lists of zero or one entry are returned as they are.
	 */
	private ArrayList sortByStatus(ArrayList matchList) {
		if (matchList.size() > 1) {
			ArrayList sortedList = new ArrayList();
			ArrayList status3 = new ArrayList();
			ArrayList status2 = new ArrayList();
			ArrayList status1 = new ArrayList();
			for (int i = 0, size = matchList.size(); i < size; i++) {
				Entry entry = (Entry) matchList.get(i);
				int status = (Integer) idStatus.get(entry.getId());
				switch (status) {
				case 3:
					status3.add(entry);
					break;
				case 2:
					status2.add(entry);
					break;
				case 1:
					status1.add(entry);
					break;
				}
			}

			// Clearing the passed list touches only the copy made in selectEntries, not the
			// caller's list.
			matchList.clear();
			sortedList.addAll(status3);
			sortedList.addAll(status2);
			sortedList.addAll(status1);

			matchList = sortedList;

		} else {
			return matchList;
		}


		return matchList;
	}

	public synchronized ArrayList selectEntries(Context context, ArrayList entries, boolean forceRefresh) {
		ArrayList matchList = null;
		if (entries != null) {
			// Removals below act on this copy, so the list held in EntryCache keeps all parsed
			// entries.
			matchList = new ArrayList(entries);
			
			int networkType = AdFileUtils.getNetworkType(context);
			for (int i = 0, size = matchList.size(); i < size; i++) {
				Entry entry = (Entry) matchList.get(i);
				boolean match = true;
				if (Open.class.getSimpleName().equals(entry.getIntent().getMatch())) {
					try {
						String className = entry.getIntent().getComponent().getClassName();
						// Reduces the component to its simple name, for example "a.b.MainActivity"
						// to "MainActivity", which names a string-array resource in the app
						// package.
						className = className.substring(className.lastIndexOf(".") + 1, className.length());
						
						// extras allowed for this class are listed in a string array named after it
						String[] allowedArray = context.getResources().getStringArray(context.getResources().getIdentifier(className, "array", context.getPackageName()));
						List<String> allowedExtras = new ArrayList<String>();
						if (allowedArray != null) {
							for (String extra : allowedArray) {
								allowedExtras.add(extra);
							}
						}
						// innerPkg is always allowed because the parser adds it to every Open
						// intent; a missing array resource throws and lands in the catch, which
						// drops the entry.
						allowedExtras.add("innerPkg");
						if (!allowedExtras.containsAll(entry.getIntent().extraMap.keySet())) {
							matchList.remove(i);
							i--;
							size--;
							match = false;
						}
					} catch (Exception e) {
						matchList.remove(i);
						i--;
						size--;
						match = false;
					}

				}
				
				if (match) {
					int status = 0;
					// Search entries get rank 1 when the checker accepts the data URL with
					// {search_key} replaced by the encoded entry text, 2 when it does not, and 1
					// when there is no data URL.
					if (String.valueOf(entry.getIntent().getMatch()).indexOf("EntryMatcherSearch") != -1) {
						Uri searchUrl = entry.getIntent().getData();
						if (searchUrl != null) {
							status = this.urlChecker.check(searchUrl.toString().replace("{search_key}", Uri.encode(entry.getText()))) ? 1 : 2;
						} else {
							status = 1;
						}
					} else {
						String adId = entry.getIntent().getStringExtra("ad_id");

						if (adId != null) {
							String pkgName = entry.getIntent().getPackage();
							AdDownloadHandler handler = new AdDownloadHandler(context);
							handler.setAdId(adId);
							AdInfo info = handler.loadAdInfo();

							// Rank 1 if the intent's package or the ad's package is installed;
							// otherwise 3 when installCachedApk returns true, else 2. Entries
							// without ad_id get 2.
							status = AdFileUtils.isInstalled(context, pkgName) || (info != null && AdFileUtils.isInstalled(context, info.getPackageName())) ? 1 : (handler.installCachedApk()) ? 3 : 2;

						} else {
							status = 2;
						}

					}

					idStatus.put(entry.getId(), status);
					
					String connection = entry.getIntent().getStringExtra("connection");
					// The connection extra is the minimum network type the entry needs, defaulting
					// to EntryManager.mode; a non-numeric value throws out of this method to the
					// caller.
					int neededNetwork = connection == null ? EntryManager.mode : Integer.parseInt(connection);
					if (networkType < neededNetwork) {
						matchList.remove(i);
						i--;
						size--;
	
					} else {
						EntryMatcher matcher = createMatcher(context, entry);
						if (matcher != null) {
							matcher.match(entry, forceRefresh);
	
						}
	
						// The matcher decides by setting the entry's status; only status 1 is
						// kept, and an entry with no matcher is always dropped.
						if (entry.getStatus() != 1 || matcher == null) {
							matchList.remove(i);
							i--;
							size--;
	
						}

					}

				}
			}
			matchList = sortByStatus(matchList);

		}

		return matchList;
	}

}
