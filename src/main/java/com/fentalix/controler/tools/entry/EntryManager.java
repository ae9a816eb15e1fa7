package com.fentalix.controler.tools.entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.fentalix.controler.tools.datacollect.DataCollector;
import com.fentalix.controler.tools.extend.TaskChain;
import com.fentalix.controler.tools.entry.match.Entry;
import com.fentalix.controler.tools.entry.match.EntryMatcher;
import com.fentalix.tool.ResourceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public final class EntryManager {
	public static String defaultTag = "love_phone";
	private static EntryManager instance;
	public static String loadedEntryAction;
	public static String loadedImageAction;
	public static String loadedLazyContentAction;
	public static String noNetAction;
	public static String batchImageRestAction;
	public static String downloadErrAction;
	protected static boolean flag;
	protected static int mode;
	Context context;
	String entryListModule;
	ConcurrentHashMap entryCache;
	EntrySelector entrySelector;
	String entryModule;
	EntryCache store;
	boolean autoLoad;

	static {
		mode = 1;
		flag = false;
		loadedEntryAction = "com.fentalix.entry.LOADED_ENTRY_DATA";
		loadedLazyContentAction = "com.fentalix.entry.LOADED_LAZYENTRY_CONTENT";
		downloadErrAction = "com.fentalix.entry.LOADED_DOWNLOAD_ERR";
		batchImageRestAction = "com.fentalix.entry.BATCH_IMAGE_REST";
		noNetAction = "com.fentalix.entry.LOADED_NONET";
		loadedImageAction = "com.fentalix.entry.LOADED_ENTRY_IMAGE";
		// Random suffix keeps the broadcast actions unique per process
		String suffix = String.valueOf(new Random().nextLong());
		loadedEntryAction = loadedEntryAction + suffix;
		loadedLazyContentAction = loadedLazyContentAction + suffix;
		downloadErrAction = downloadErrAction + suffix;
		batchImageRestAction = batchImageRestAction + suffix;
		noNetAction = noNetAction + suffix;
		loadedImageAction = loadedImageAction + suffix;
	}

	private EntryManager(Context context) {
		this.autoLoad = true;
		this.entryCache = new ConcurrentHashMap();
		this.context = context;
		this.store = new EntryCache(context);
		this.entrySelector = new EntrySelector(context);
		this.entryListModule = context.getString(ResourceUtil.getStringId(context, "module_entrylist"));
		this.entryModule = context.getString(ResourceUtil.getStringId(context,
				"module_entry"));
	}

	public static synchronized EntryManager getInstance(Context context) {
		if (instance == null) {
			instance = new EntryManager(context.getApplicationContext());
		}
		return instance;
	}

	static void sendLoadedBroadcast(EntryManager manager, String uri, boolean lazy) {
		Intent intent = new Intent();
		intent.setAction(loadedEntryAction);
		intent.putExtra("uri", uri);
		manager.context.sendBroadcast(intent);
		DataCollector.getInstance(manager.context).collect(manager.entryListModule, uri, "success");
	}

	private void startLoadThread(String entryId, boolean mode) {
		EntryLoadTask loadTask = new EntryLoadTask(this, entryId, mode);
		Thread thread = new Thread(loadTask);
		thread.setName("入口工作线程");
		thread.start();
	}

	public final EntryCache getStore() {
		return this.store;
	}

	public final ArrayList getEntries(String entryId, int mode) {
		ArrayList entries = (ArrayList) this.entryCache.get(entryId);
		ArrayList rltEntries = null;
		if (mode == -1) {
			if (entries != null) {
				ArrayList arrayList = new ArrayList();
				for (Entry entry : (ArrayList<Entry>) entries) {
					if (!"EntryMatcherMyAds".equals(entry.getIntent().getMatch())
							|| ((Integer) this.entrySelector.idStatus.get(entry.getId()))
									.intValue() != 1) {
						arrayList.add(entry);
					}
				}
				rltEntries = arrayList;
			}
		} else if (mode == 1) {
			rltEntries = entries;
		}
		return rltEntries;
	}

	public final void launchEntry(Context context, Entry entry) {
		if (!(context instanceof Activity)) {
			entry.getIntent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		EntryMatcher matcher = this.entrySelector.createMatcher(
				this.context, entry);
		if (matcher != null) {
			matcher.goTo(context, entry);
		}
	}

	public final void autoExecuteById(Context context, String entryId) {
		TaskChain taskChain = new TaskChain("autoExeById(" + entryId
				+ ")");
		LazyEntryLoadTask lazyTask = new LazyEntryLoadTask(this, entryId);
		taskChain.add(lazyTask);
		EntryLoadTask loadtask = new EntryLoadTask(this, entryId, true);
		taskChain.add(loadtask);
		RandomEntryLaunchTask randomTask = new RandomEntryLaunchTask(this,
				entryId, context);
		taskChain.add(randomTask);
		taskChain.execute();
	}

	public final void loadEntryImage(Entry entry) {
		if (entry != null) {
			Runnable entryImageTask = new EntryImageTask(this, entry);
			Thread thread = new Thread(entryImageTask);
			thread.start();
		}

	}

	public final void load(String entryId) {
		startLoadThread(entryId, false);
	}

	public final void preloadImages(ArrayList entries) {
		if (entries != null) {
			ImageBatchTask batchTask = new ImageBatchTask(this, entries);
			Thread thread = new Thread(batchTask);
			thread.start();
		}
	}

	public final ArrayList loadEntries(String entryKey, int mode) {
		ArrayList entries = null;
		if (((entryKey.indexOf("asset") == 0)
				|| ((entryKey.indexOf("sd") == 0) && (this.store
						.fileExists(entryKey))) || (this.store
					.fileExists(entryKey)))) {
			new EntryLoadTask(this, entryKey, true).run();
			entries = getEntries(entryKey, mode);
		}
		return entries;
	}

	public final void releaseAll() {
		Iterator iterator = this.entryCache.keySet().iterator();
		while (iterator.hasNext()) {
			String entryId = (String) iterator.next();
			ArrayList entries = (ArrayList) this.entryCache.remove(entryId);
			if (entries != null) {
				for (Entry entry : (ArrayList<Entry>) entries) {
					entry.release();
				}
			}
		}
		this.store.clearEntries();
		EntryUrlFactory.getInstance().reset();

	}

	public final void loadLazy(String entryId) {
		startLoadThread(entryId, true);
	}

	protected final Uri makeUri(String entryKey) {
		Uri uri;
		String assetPath = null;
		String filePath = null;
		if (entryKey.startsWith("asset")) {
			assetPath = entryKey.split("asset_")[1];
			if (assetPath.startsWith("file://"))
				uri = Uri.parse(assetPath);
			else {
				if (TextUtils.indexOf(assetPath, '/') != 0) {
					assetPath = '/' + assetPath;
				}
				assetPath = "file://assets" + assetPath;
				uri = Uri.parse(assetPath);
			}
		} else {
			if (entryKey.startsWith("sd")) {
				filePath = entryKey.split("sd_")[1];
				if (filePath.startsWith("file://")) {
					uri = Uri.parse(filePath);

				} else {
					File file = new File(filePath);
					if (!file.exists()) {
						Log.w("UriMaker",
								new StringBuilder("文件:")
										.append(file.toString())
										.append("不存在").toString());
					}
					uri = Uri.fromFile(file);
				}
			} else {
				uri = EntryUrlFactory.buildEntryUri(this.context,
						entryKey);
			}
		}
		return uri;
	}

	public final void startBatchImageLoad(String entryId, int count) {
		ImageLoadThread lazyLoadThread = new ImageLoadThread(this, entryId, count);
		lazyLoadThread.setName("batchImageLoad");
		lazyLoadThread.start();
	}

	public final void releaseEntries(String entryId) {
		ArrayList oldEntries = (ArrayList) this.entryCache.remove(entryId);
		if (oldEntries != null) {
			for (Entry entry : (ArrayList<Entry>) oldEntries) {
				entry.release();
			}
		}
		ArrayList entries = this.store.takeEntries(entryId);
		if (entries != null) {
			for (Entry entry : (ArrayList<Entry>) entries) {
				entry.release();
			}
		}
	}
}
