/*
 * Loads one entry list for an EntryManager and reports the outcome by broadcast. Under the owner's
 * store lock it reuses a list already held in EntryCache or gets one by URI type. A URI with host
 * "assets" is read straight from the downloader, http goes through the file cache, and anything
 * else is read directly. The list is passed through the EntrySelector, the selection is put in the
 * owner's entryCache, and a loaded broadcast follows. A missing list or any exception sends the
 * error broadcast; on exceptions the stored file is also deleted and the failure is recorded with
 * the network type.
 */
package com.fentalix.controler.tools.entry;

import android.net.Uri;

import com.fentalix.controler.tools.WifiTool;
import com.fentalix.controler.tools.datacollect.DataCollector;
import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.controler.tools.entry.match.Entry;

import java.io.InputStream;
import java.util.ArrayList;

public final class EntryLoadTask implements Runnable {
	private String entryUri = null;
	private EntryManager owner = null;
	private Uri parsedUri = null;
	private boolean forceRefresh = false;
	private boolean directRequest = true;
	public EntryLoadTask(EntryManager owner, String entryUrl, boolean forceRefresh) {
		this(owner, entryUrl, forceRefresh, false);
	}

	
	private EntryLoadTask(EntryManager owner, String entryUrl, boolean forceRefresh, boolean directRequest) {
		this.owner = owner;
		this.entryUri = entryUrl;
		// The URI is parsed once here so run can branch on its host and scheme without reparsing.
		this.parsedUri = owner.makeUri(entryUrl);
		this.forceRefresh = forceRefresh;
		this.directRequest = false;
	}

	
	@Override
	public void run() {
		// Locking on the owner's shared store makes tasks run one after another, so a later task
		// for the same URL finds the list an earlier one stored.
		synchronized (this.owner.store) {
			try {
				DataCollector.getInstance(this.owner.context).record(this.owner.entryListModule, this.entryUri, "request");

				EntryDownloader downloader = new EntryDownloader(this.parsedUri);
				downloader.setAutoLoad(this.owner.autoLoad);

				ArrayList<Entry> entries = this.owner.store.getEntries(this.entryUri);
				if (entries == null) {
					// The host check comes before the scheme check, so asset URIs never go through
					// the hour-based file cache.
					if ("assets".equals(parsedUri.getHost())) {
						InputStream in = downloader.download(owner.context);
						owner.store.parseAndStore(entryUri, in);
						entries = owner.store.getEntries(entryUri);

					} else if ("http".equals(parsedUri.getScheme())) {
						if (directRequest) {
							this.owner.store.loadCached(this.entryUri, this.parsedUri, downloader);

						} else {
							this.owner.store.downloadEntries(this.entryUri, downloader);
							// Both error results send the same error broadcast and return before
							// selection, so nothing is put in entryCache for this URL.
							int result = downloader.getResult();
							if (result == EntryDownloader.RESULT_SERVER_ERROR) {
								android.content.Intent netErrIntent = new android.content.Intent(EntryManager.downloadErrAction);
								netErrIntent.putExtra("uri", this.entryUri);
								owner.context.sendBroadcast(netErrIntent);
								return;

							}
							if (result == EntryDownloader.RESULT_NETWORK_ERROR) {
								android.content.Intent netErrIntent = new android.content.Intent(EntryManager.downloadErrAction);
								netErrIntent.putExtra("uri", this.entryUri);
								owner.context.sendBroadcast(netErrIntent);
								return;
							}

						}
						entries = this.owner.store.getEntries(this.entryUri);

					} else {
						InputStream in = downloader.download(owner.context);
						owner.store.parseAndStore(entryUri, in);
						entries = owner.store.getEntries(entryUri);

					}
				}

				new EntryLoader(EntryUrlFactory.getInstance(), owner.context, entryUri).loadEntries();

				// selectEntries works on a copy and returns null for a null list, so the cached
				// list in store is left untouched.
				ArrayList<Entry> matchList = this.owner.entrySelector.selectEntries(this.owner.context, entries, forceRefresh);

				if (entries != null) {
					DataCollector.getInstance(this.owner.context).count("rktj", this.entryUri);
					if (matchList != null) {
						for (Entry e : matchList) {
							DataCollector.getInstance(this.owner.context).record(this.owner.entryModule, e.getId(), "get");
							DataCollector.getInstance(this.owner.context).count("rktjs", e.getId());

						}

					}

					// The selection, possibly empty, is stored before the broadcast so receivers
					// can read it from entryCache.
					this.owner.entryCache.put(this.entryUri, matchList);
					if (matchList.size() >= 0) {
						EntryManager.sendLoadedBroadcast(this.owner, this.entryUri, this.forceRefresh);

					}


				} else {
					// A null list, for example from a document that failed to parse, is reported
					// the same way as a failed download.
					android.content.Intent netErrIntent = new android.content.Intent(EntryManager.downloadErrAction);
					netErrIntent.putExtra("uri", this.entryUri);
					owner.context.sendBroadcast(netErrIntent);

				}

			} catch (Exception e) {
				e.printStackTrace();
				// Deleting the file and list means the next run downloads afresh instead of
				// reparsing whatever caused the failure.
				this.owner.store.removeAndDeleteFile(this.entryUri);
				if (this.owner.context != null) {
					boolean networkAvailable = AdFileUtils.isNetworkAvailable(this.owner.context);
					if (networkAvailable) {
						android.content.Intent netErrIntent = new android.content.Intent(EntryManager.downloadErrAction);
						netErrIntent.putExtra("uri", this.entryUri);
						owner.context.sendBroadcast(netErrIntent);
						WifiTool wifiTool = new WifiTool(this.owner.context.getApplicationContext());
						String type = "mobile";
						// A wifi state above 0 is recorded as "fail_wifi", anything else as
						// "fail_mobile".
						if (wifiTool.getWifiState() > 0) {
							type = "wifi";
						}

						DataCollector.getInstance(this.owner.context).record(this.owner.entryListModule, this.entryUri, "fail_" + type);

					} else {
						// With no network a different broadcast is sent and the failure is
						// recorded as "fail_nonet".
						this.owner.context.sendBroadcast(new android.content.Intent(EntryManager.noNetAction));
						DataCollector.getInstance(this.owner.context).record(this.owner.entryListModule, this.entryUri, "fail_nonet");

					}


				}


			}
		}
	}
}
