/*
 * Keeps parsed entry lists in memory, keyed by entry URL and backed by files in an EntryStore. The
 * constructor reads the app's market id from manifest metadata and wipes stored files when the
 * saved version mark differs from the fixed one. loadCached and downloadEntries reuse or fetch a
 * file, and both hand its stream to parseAndStore. parseAndStore parses the XML, drops entries for
 * other markets when filtering is on, and puts the list in the map. getEntries reads a list,
 * takeEntries removes it, and clearEntries releases every entry as it removes them.
 */
package com.fentalix.controler.tools.entry;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.fentalix.controler.tools.entry.config.MarketConfig;
import com.fentalix.controler.tools.entry.match.DefaultEntryMatcher;
import com.fentalix.controler.tools.entry.match.Entry;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public final class EntryCache {

	
	EntryStore fileStore = null;

	
	/**
	 * Maps entry URL to the ArrayList of Entry parsed from it; parseAndStore replaces a list whole
	 * rather than merging.
	 */
	private ConcurrentHashMap entries = new ConcurrentHashMap();

	
	private boolean filterByMarket = false;

	
	private String market = null;

	
	Context context = null;

	
	/**
	 * Makes downloadEntries run one call at a time, so two threads never write and parse the same
	 * file together.
	 */
	private Object lock = new Object();

	
	public EntryCache(Context context) {
		MarketConfig.init(context);
		this.filterByMarket = MarketConfig.isMarketFilterEnabled();

		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

			Bundle bundle = appInfo.metaData;
			if (bundle != null) {
				// A numeric metadata value is not returned by getString, so getInt is read and
				// turned into text; if the key is absent, getInt gives 0 and market becomes "0".
				String value = bundle.getString("market");
				if (value == null) {
					market = Integer.toString(bundle.getInt("market"));

				} else {
					market = value;

				}

			} else {
				market = "";

			}

			// If the package lookup throws, market stays null, and only entries marked "all" can
			// then pass the market filter.
			market = market.trim();

		} catch (PackageManager.NameNotFoundException e) {

		}

		this.context = context;
		this.fileStore = new EntryStore(this.context);

		// stored entry files are dropped when the stored version differs
		SharedPreferences sp = context.getSharedPreferences("lf_entry", Context.MODE_PRIVATE);
		long lastVersion = sp.getLong("use_version", 0L);
		// Any stored version other than 602, including the default 0 on first run, clears every
		// stored file and then records 602, so the wipe happens once until that number changes.
		if (lastVersion != 602L) {
			this.fileStore.clear();
			sp.edit().putLong("use_version", 602L).commit();

		}

	}

	
	public ArrayList getEntries(String entryUrl) {
		return (ArrayList) this.entries.get(entryUrl);
	}

	
	public void clearEntries() {
		for (Object key : entries.keySet()) {
			ArrayList<Entry> list = (ArrayList<Entry>) this.entries.remove(key);
			if (list != null) {
				for (Entry e : list) {
					e.release();
				}
			}
		}
	}

	
	protected void matchEntry(Entry entry) {
		if (entry == null) return;
		DefaultEntryMatcher matcher = new DefaultEntryMatcher(context);
		matcher.match(entry, false);
	}

	public void loadCached(String entryUri, Uri parsedUri, EntryDownloader downloader) throws IOException {
		File cacheFile = this.fileStore.getFile(entryUri);
		if (cacheFile.exists()) {
			// The cached file is parsed before the age check, so callers get the stale list at
			// once and a refresh only updates the file later; for example, a file modified 61
			// minutes ago is older than 3,600,000 ms and starts a refresh thread.
			this.parseAndStore(entryUri, this.fileStore.openStream(entryUri));
			// a cached file older than one hour is refreshed in the background
			if (!cacheFile.exists() || cacheFile.lastModified() + 1000L * 60 * 60 < System.currentTimeMillis()) {
				new Thread(new CacheRefreshTask(this, downloader, entryUri)).start();

			}

		} else {
			// With no file the download runs on the calling thread, and server or network errors
			// become an IOException for the caller to handle.
			downloadEntries(entryUri, downloader);
			int result = downloader.getResult();
			if (result == EntryDownloader.RESULT_SERVER_ERROR || result == EntryDownloader.RESULT_NETWORK_ERROR) {
				throw new IOException("下载入口时出错");

			}


		}
	}

	
	public void downloadEntries(String entryUri, EntryDownloader downloader) throws IOException {
		synchronized (this.lock) {
			File cacheFile = this.fileStore.getFile(entryUri);
			// The file is downloaded only when it is missing or more than one hour (3,600,000 ms)
			// old, otherwise the existing file is parsed again; parsing inside the lock keeps
			// another thread from rewriting the file mid-read.
			if (!cacheFile.exists() || cacheFile.lastModified() + 1000L * 60 * 60 < System.currentTimeMillis()) {
				InputStream in = downloader.download(context);
				this.fileStore.saveStream(entryUri, in);

			}

			this.parseAndStore(entryUri, this.fileStore.openStream(entryUri));
		}
	}

	
	public void parseAndStore(String entryUrl, InputStream xmlIn) {
		ArrayList<Entry> xmlEntries = EntryXmlParser.parse(this.context, xmlIn, entryUrl);
		for (int i = 0, size = xmlEntries.size(); i < size; i++) {
			Entry entry = xmlEntries.get(i);
			ParseableIntent intent = entry.getIntent();
			if (intent != null) {
				String marketId = intent.getStringExtra("market");
				boolean filtered = false;
				// With filtering on, an entry is kept only when its trimmed market extra equals
				// this app's market or "all", so entries with no market extra are removed; entries
				// with no intent are always kept.
				if (marketId != null) {
					marketId = marketId.trim();
					filtered = marketId.equals(this.market) || marketId.equals("all");

				}

				if (filterByMarket && !filtered) {
					xmlEntries.remove(i);
					// Stepping i and size back after a removal keeps the next element, which has
					// moved to index i, from being skipped; for example, removing index 2 of 5
					// resumes at index 2 with size 4.
					size--; i--;

				}


			}
		}

		this.entries.put(entryUrl, xmlEntries);
	}

	
	/**
	 * Drops both the list and the file so the next load must fetch again; the result is the file
	 * deletion's outcome.
	 */
	public boolean removeAndDeleteFile(String entryUrl) {
		this.entries.remove(entryUrl);
		return this.fileStore.deleteFile(entryUrl);
	}

	
	/**
	 * Unlike getEntries this removes the list, so a later getEntries for the same URL returns null
	 * until it is parsed again.
	 */
	public ArrayList takeEntries(String entryUrl) {
		return (ArrayList) this.entries.remove(entryUrl);
	}

	public boolean fileExists(String entryUrl) {
		return this.fileStore.exists(entryUrl);
	}

	public boolean isExpired(String entryUrl) {
		// Uses the file's age alone; for a missing file, lastModified is 0, so it counts as
		// expired.
		return this.fileStore.getFile(entryUrl).lastModified() + 1000L * 60 * 60 < System.currentTimeMillis();
	}

}
