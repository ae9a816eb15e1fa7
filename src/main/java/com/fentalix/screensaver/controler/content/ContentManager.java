/*
 * Process-wide entry point for screen and background content. Most calls forward to the
 * BackgroundManager and ResourceStore singletons or to the CommonResourceManager it owns, all
 * built on the application context. Applying a screen may be deferred: when the background bitmap
 * is not yet loaded, a save callback finishes the apply later, while help keys, statistics and
 * wallpaper settings are written at once. Background threads are started here for the initial
 * local load and the background folder scan.
 */
package com.fentalix.screensaver.controler.content;

import android.content.Context;
import android.graphics.Bitmap;

import com.fentalix.controler.tools.datacollect.DataCollector;
import com.fentalix.controler.tools.user.UserProfile;
import com.fentalix.controler.tools.user.UserRecord;
import com.fentalix.screensaver.controler.tools.LoadCallback;
import com.fentalix.tool.ResourceUtil;

import java.util.ArrayList;

public final class ContentManager {
	/**
	 * Created lazily on the first getInstance call, with no synchronization.
	 */
	private static ContentManager instance;
	CommonResourceManager commonManager;
	/**
	 * Set by startInitThread as soon as the loader thread starts, not when it finishes.
	 */
	private boolean initStarted = false;
	private Context appContext;

	private ContentManager(Context context) {
		appContext = context.getApplicationContext();
		commonManager = new CommonResourceManager(appContext);
	}

	/**
	 * The first caller's context fixes the application context used from then on. Contexts passed
	 * to later calls are ignored.
	 */
	public static ContentManager getInstance(Context context) {
		if (instance == null) {
			instance = new ContentManager(context);
		}
		return instance;
	}

	public final Bitmap getBgBitmap(BgResource bgResource, int width, int height) {
		return BackgroundManager.getInstance(appContext).loadSmallBitmap(bgResource,
				width, height);
	}

	public final Bitmap getCommonBitmap(CommonResource commonResource, int width,
			int height) {
		return commonManager.loadSmallBitmap(commonResource, width, height);
	}

	public final Bitmap getCommonBitmapScaled(CommonResource commonResource, int width,
			int height, boolean flag) {
		return commonManager.loadPreviewBitmap(commonResource, width, height,
				flag);
	}

	public final ArrayList getResourcesByKey(String key) {
		return ResourceStore.getInstance(appContext).getListByKey(key);
	}

	public final void refresh() {
		commonManager.downloadGroupList();
	}

	public final void loadBgPage(int page, int pageSize, Context context,
			LoadCallback loadCallback) {
		BackgroundManager.getInstance(appContext).loadBackgroundPage(page, pageSize,
				context, loadCallback);
	}

	public final void deleteBg(BgResource bgResource) {
		BackgroundManager.getInstance(appContext).deleteBackground(bgResource);
	}

	public final void downloadCommon(CommonResource commonResource) {
		commonManager.downloadResource(commonResource);
	}

	/**
	 * commonResource must be non-null because its title is read for the help key.
	 */
	public final void applyScreen(CommonResource commonResource, BgResource bgResource,
			String bgPath, Context context) {
		// while the background is still loading, the callback applies the screen once it is ready
		if (bgResource == null
				|| BackgroundManager.getInstance(appContext).loadBigBitmap(bgResource, -1, -1, new CommonSaveCallback(this, commonResource, bgResource, bgPath, context)) != null) {
			commonManager.startApplyScreen(commonResource, bgResource, bgPath,
					context);
		}
		// The help key is saved right away, even when the apply itself is still waiting for the
		// background.
		ScreenHelpManager.getInstance(appContext).saveHelpKey(commonResource.getResourceTitle(),
				ResourcePaths.getBrowserFilePath(appContext));
	}

	public final void applyScreenWithStats(CommonResource commonResource, BgResource bgResource, String bgPath,
			boolean enableLock, boolean setWallpaper, Context context) {
		// The id is stored first, because the collect call reads it back from the same store.
		ResourceIdStore.getInstance(appContext).setResourceId(commonResource.getResourceId());
		DataCollector.getInstance(appContext).collect(appContext.getResources().getString(ResourceUtil.getStringId(context,
						"module_suoping")), "sheweisuoping",
				ResourceIdStore.getInstance(appContext).getResourceId());

		// while the background is still loading, the callback applies the screen once it is ready
		if (bgResource == null
				|| BackgroundManager.getInstance(appContext).loadBigBitmap(bgResource, -1, -1, new CommonSaveWithStatsCallback(this, commonResource, bgResource, bgPath, enableLock,
						setWallpaper, context)) != null) {
			commonManager.startApplyScreenWithFlags(commonResource,
					bgResource, bgPath, enableLock, setWallpaper,
					context);
		}

		ScreenHelpManager.getInstance(appContext).saveHelpKey(commonResource.getResourceTitle(),
				ResourcePaths.getApplyPath(appContext));

		// The keywords must be non-null. Only a non-empty value is added to the user profile, with
		// a count of 1.
		if (!commonResource.getKeyWords().equals("")) {
			UserProfile.getInstance(appContext).addRecord(
					new UserRecord(commonResource.getKeyWords(),
							1));

		}
		// This runs whether or not the apply was deferred, so it can come before the deferred
		// apply finishes.
		RandomWallpaperManager.getInstance(appContext).setWallpaperFile(ResourcePaths.getApplyFilePath(appContext), appContext);
	}

	public final void loadResourceList(LoadCallback loadCallback) {
		ScreenResourceManager.getInstance(appContext).loadLockKeywords(1, 5,
				loadCallback);
	}

	public final void loadCommonPage(String type, int page, int pageSize, String tag,
			LoadCallback loadCallback) {
		commonManager.loadResourceList(type, page, pageSize, tag,
				loadCallback);
	}

	public final ArrayList getGroups() {
		return ResourceStore.getInstance(appContext).getGroups();
	}

	public final boolean deleteCommon(CommonResource commonResource) {
		return commonManager.deleteLocalResource(commonResource);
	}

	public final ArrayList getBgResources() {
		return ResourceStore.getInstance(appContext).getBgResources();
	}

	/**
	 * Returns a new list with either zero or one element, depending on whether the id is present
	 * in the store's id map.
	 */
	public final ArrayList getCommonListById(String resourceId) {
		ArrayList list = new ArrayList();
		CommonResource commonResource = (CommonResource) ResourceStore.getInstance(appContext).getCommonById().get(resourceId);
		if (commonResource != null) {
			list.add(commonResource);
		}
		return list;
	}

	public final void startInitThread(Context context) {
		new LocalResourceLoader(commonManager, context).start();
		initStarted = true;
	}

	/**
	 * Clears only the bitmap caches. resetCache clears the resource lists instead and leaves the
	 * bitmaps alone.
	 */
	public final void clearCache() {
		ResourceStore.getInstance(appContext).clearBgBitmaps();
		ResourceStore.getInstance(appContext).clearCommonBitmaps();
	}

	/**
	 * The scan runs on its own thread and reports through a broadcast when it is done, not through
	 * a return value.
	 */
	public final void scanLocalBgs() {
		new LocalBgScanThread(BackgroundManager.getInstance(appContext)).start();
	}

	public final ArrayList getLocalBgs() {
		return ResourceStore.getInstance(appContext).getLocalBgs();
	}

	public final String[] getTagNames() {
		ScreenResourceManager resourceManager = ScreenResourceManager.getInstance(appContext);
		// Falls back to a fixed list of 30 tag names when the keywords are missing or empty. A new
		// array is built on each such call.
		if (resourceManager.lockKeywords == null
				|| resourceManager.lockKeywords.length == 0) {
			return new String[] { "阿狸", "小希", "美女", "可爱", "动漫",
					"流行", "游戏", "清新", "非主流", "情侣", "时尚", "经典", "卡通", "简约",
					"EXO", "极难解锁", "机械", "重力感应", "更换头像", "梦上云端", "菠菜包子",
					"神秘僵尸", "小资女青年", "九尾狐", "拇指姑娘", "妞妞", "wmy", "掌柜", "简爱",
					"浅语潜寻" };
		}
		return resourceManager.lockKeywords;
	}

	public final void resetCache() {
		ResourceStore.getInstance(appContext).clearAll();
	}

	public final boolean isInitStarted() {
		return initStarted;
	}
}
