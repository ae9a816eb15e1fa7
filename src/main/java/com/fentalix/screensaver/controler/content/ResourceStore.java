/*
 * Holds the in-memory state for screens and backgrounds: common resources by id, keyed resource
 * lists, group and background lists, and soft-referenced bitmap caches. Reads and most writes
 * happen directly on the caller's thread, while restoreBg, markBgUndownloaded and unmarkCommon
 * post runnables to a main-looper handler, so their changes appear only after the call returns.
 * Background entries are matched by name, and common resources by id.
 */
package com.fentalix.screensaver.controler.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ResourceStore {
	private static ResourceStore instance;
	/**
	 * Maps resource id to CommonResource. addCommonToList uses it to reuse one object across
	 * several keyed lists.
	 */
	private HashMap commonById;
	private ArrayList groups;
	private HashMap listsByKey;
	/**
	 * Package-visible so the posted runnables can change it. setBgResources replaces the list
	 * itself, and those runnables read whichever list is set when they run.
	 */
	ArrayList bgResources;
	ArrayList localBgs;
	private ArrayList pendingBgs;
	private ArrayList pendingCommons;
	private Handler mainHandler;
	/**
	 * Values are SoftReferences to bitmaps. Only keys also listed in bgWithBitmaps are recycled by
	 * clearBgBitmaps.
	 */
	private HashMap bgBitmapCache;
	private HashMap commonBitmapCache;
	private ArrayList bgWithBitmaps;
	private ArrayList commonWithBitmaps;

	private ResourceStore(Context context) {
		commonById = new HashMap();
		groups = new ArrayList();
		listsByKey = new HashMap();
		bgResources = new ArrayList();
		localBgs = new ArrayList();
		pendingBgs = new ArrayList();
		pendingCommons = new ArrayList();
		bgWithBitmaps = new ArrayList();
		commonWithBitmaps = new ArrayList();

		// The handler is tied to the main looper, so posted changes run on the main thread
		// whatever thread calls in.
		mainHandler = new Handler(context.getMainLooper());
		bgBitmapCache = new HashMap();
		commonBitmapCache = new HashMap();
	}

	/**
	 * The first caller's context fixes the main looper. Creation has no synchronization.
	 */
	public static ResourceStore getInstance(Context context) {
		if (instance == null) {
			instance = new ResourceStore(context);
		}
		return instance;
	}

	public final ArrayList getBgResources() {
		return bgResources;
	}

	/**
	 * Creates and stores an empty list for an unseen key, so the result is never null and later
	 * adds are kept.
	 */
	public final ArrayList getListByKey(String key) {
		if (listsByKey.get(key) == null) {
			listsByKey.put(key, new ArrayList());
		}
		return (ArrayList) listsByKey.get(key);
	}

	/**
	 * An entry with a null name is ignored. If an entry with the same name exists, its big and
	 * small pictures and download status are copied onto it and the new object is dropped.
	 * Otherwise the object is appended.
	 */
	public final void addBgResource(BgResource bgResource) {
		if (bgResource.getName() == null) {
			return;
		} else {
			int size = bgResources.size();
			for (int index = 0; index < size; index++) {
				if (bgResource.getName().equals(((BgResource) bgResources.get(index)).getName())) {
					((BgResource) bgResources.get(index)).setBigPicture(bgResource.getBigPicture());
					((BgResource) bgResources.get(index)).setSmallPicture(
							bgResource.getSmallPicture());
					((BgResource) bgResources.get(index)).setDownloadStatus(
							bgResource.getDownloadStatus());
					return;
				}
			}
			bgResources.add(bgResource);
		}
	}

	public final void unmarkCommon(CommonResource commonResource, Context context) {
		mainHandler.post(new RemoveCommonRunnable(this, commonResource, context));
	}

	public final void putCommonIfAbsent(String key, CommonResource commonResource) {
		if (commonById.get(key) == null) {
			commonById.put(key, commonResource);
		}
	}

	public final void setBgResources(ArrayList list) {
		this.bgResources = list;
	}

	public final void setListsByKey(HashMap map) {
		this.listsByKey = map;
	}

	public final ArrayList getLocalBgs() {
		return localBgs;
	}

	public final void markBgUndownloaded(BgResource bgResource) {
		mainHandler.post(new MarkUndownloadedRunnable(this, bgResource));
	}

	/**
	 * A null key does nothing. A new id is registered and appended. A known id that is already in
	 * this list is left alone. A known but not downloaded resource is appended as the cached
	 * object.
	 */
	public final void addCommonToList(String key, CommonResource commonResource) {
		CommonResource cached = (CommonResource) commonById.get(commonResource.getResourceId());
		if (key != null) {
			if (cached != null) {
				int lastIndex = getListByKey(key).lastIndexOf(cached);
				if ("downloaded".equals(cached.isResourceCanUse())) {
					// A downloaded cached resource missing from this list gets its fields
					// refreshed from the incoming one first. For example, under key "-2" it then
					// goes to the front, and under any other key to the end.
					if (lastIndex == -1) {
						cached.setResourceType(commonResource.getResourceType());
						cached.setVersion(commonResource.getVersion());
						cached.setDownloadPoint(commonResource.getDownloadPoint());
						cached.setResource(commonResource.getResource());
						cached.setLike(commonResource.getLike());
						cached.setResourceName(commonResource.getResourceName());
						cached.setIntroduction(commonResource.getIntroduction());
						cached.setSmallPicture(commonResource.getSmallPicture());
						cached.setBigPicture(commonResource.getBigPicture());
						cached.setIsAD(commonResource.getIsAD());
						if (key.equals("-2")) {
							getListByKey(key).add(0, cached);
						} else {
							getListByKey(key).add(cached);
						}
					}
				} else if (lastIndex == -1) {
					getListByKey(key).add(cached);
				}
			} else {
				commonById.put(commonResource.getResourceId(), commonResource);
				getListByKey(key).add(commonResource);
			}
		}
	}

	public final void setGroups(ArrayList list) {
		this.groups = list;
	}

	public final HashMap getCommonById() {
		return commonById;
	}

	public final void restoreBg(BgResource bgResource) {
		mainHandler.post(new RestoreBgRunnable(this, bgResource));
	}

	public final ArrayList getGroups() {
		return groups;
	}

	public final HashMap getListsByKey() {
		return listsByKey;
	}

	/**
	 * Recycles the bitmaps that are still alive, then empties both the cache and the key list,
	 * including entries not recorded in bgWithBitmaps.
	 */
	public final void clearBgBitmaps() {
		for (BgResource bgResource : (ArrayList<BgResource>) bgWithBitmaps) {
			if (bgBitmapCache.get(bgResource) != null) {
				Bitmap bitmap = (Bitmap) ((SoftReference) bgBitmapCache.get(bgResource)).get();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
					bgBitmapCache.put(bgResource, null);
				}
				bgBitmapCache.remove(bgResource);
			}
		}
		bgBitmapCache.clear();
		bgWithBitmaps.clear();
	}

	/**
	 * Same steps as clearBgBitmaps, for the common-resource bitmap cache.
	 */
	public final void clearCommonBitmaps() {
		for (IdentityProbe probe : (ArrayList<IdentityProbe>) commonWithBitmaps) {
			if (commonBitmapCache.get(probe) != null) {
				Bitmap bitmap = (Bitmap) ((SoftReference) commonBitmapCache.get(probe)).get();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
					commonBitmapCache.put(probe, null);
				}
				commonBitmapCache.remove(probe);
			}
		}
		commonWithBitmaps.clear();
		commonBitmapCache.clear();
	}

	/**
	 * Bitmap caches are not touched. clearBgBitmaps and clearCommonBitmaps handle those.
	 */
	public final void clearAll() {
		groups.clear();
		// the "-2" list is kept
		for (Map.Entry entry : (Set<Map.Entry>) listsByKey.entrySet()) {
			ArrayList list = (ArrayList) entry.getValue();
			if (list != null && !((String) entry.getKey()).equals("-2")) {
				list.clear();
			}
		}
		localBgs.clear();
		bgResources.clear();
		commonById.clear();
		pendingBgs.clear();
		pendingCommons.clear();
	}
}
