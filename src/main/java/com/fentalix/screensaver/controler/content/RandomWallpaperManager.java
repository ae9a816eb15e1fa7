/*
 * Random wallpaper switching is driven by two flags in the "random" preferences, written by
 * setScreenUnlocked, setRandomOpen and setRandomClosed. switchRandomWallpaper acts only when they
 * read "unlocked" and "random_open". It then picks a random entry from the ResourceStore list
 * under "-2" that differs from the last one applied. It hands that entry to a
 * RandomWallpaperApplyThread with a numbered target directory. Finally it writes "locked", so each
 * later switch needs another setScreenUnlocked first. With one or no entries it instead resets the
 * applied path to the default and starts the ContentManager init thread if it has not started.
 */
package com.fentalix.screensaver.controler.content;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import com.fentalix.controler.tools.entry.util.AdFileUtils;

/**
 * <p>描述：随机更换壁纸的管理类</p>
 */
public final class RandomWallpaperManager {

	private SharedPreferences randomPrefs;
	private SharedPreferences.Editor randomPrefsEditor;


	Context context;
	private int lastIndex = 0;
	private static RandomWallpaperManager instance;

	/**
	 * The first caller's context builds the shared instance; contexts passed later are ignored.
	 */
	public static RandomWallpaperManager getInstance(final Context context) {

		if (instance == null) {
			instance = new RandomWallpaperManager(context);
		}

		return instance;
	}

	public RandomWallpaperManager(Context context) {
		this.context = context;
		this.context = this.context.getApplicationContext();
		randomPrefs = this.context.getSharedPreferences("random", Context.MODE_PRIVATE);
		randomPrefsEditor = randomPrefs.edit();
	}
	
	/**
	 * 功能：锁屏解锁改变状态为已处理。</br>
	 * @return void
	 */
	public void setScreenUnlocked() {
		randomPrefsEditor.putString("screen_status", "unlocked");
		randomPrefsEditor.commit();
	}
	/**
	 * 功能：恢复默认设置路径，并把壁纸压缩包解压到当前编号的路径。</br>
	 * @param zipPath
	 * @param context
	 * @return void
	 */
	public void setWallpaperFile(String zipPath, Context context) {
		UpdateUrlConfig.setPath(context, ResourcePaths.getApplyFilePath(this.context));
		if (zipPath != null) {
			String targetPath = ResourcePaths.getApplyFilePath(context);
			SharedPreferences prefs = context.getSharedPreferences("randompath", Context.MODE_PRIVATE);
			// A stored 0 or a missing value becomes 1, so the default path
			// ".../resourceroute/.apply" becomes ".../resourceroute/1" as the unzip target.
			int current = prefs.getInt("current", 0);
			if (current == 0) {
				prefs.edit().putInt("current", 1).commit();
				current = 1;
			}

			AdFileUtils.unzip(zipPath, targetPath.replace(".apply", current + ""));
		}
	}
	/**
	 * 功能：打开随机更换。</br>
	 * @return void
	 */
	public void setRandomOpen() {
		randomPrefsEditor.putString("random_status", "random_open");
		randomPrefsEditor.commit();
	}
	/**
	 * 功能：随机选取一个与上次不同的最近背景并应用。</br>
	 * 方法详述：只有已解锁且随机更换打开时才执行。</br>
	 * @param context
	 * @return void
	 */
	public void switchRandomWallpaper(Context context) {
		
			 ArrayList<CommonResource> bgs;
			 int index;
			 do {
			 // Flags are re-read on each pass, so a flag changed while retrying ends the loop with
			 // a return.
			 randomPrefs = this.context.getSharedPreferences("random", Context.MODE_PRIVATE);
			 randomPrefsEditor = randomPrefs.edit();
			 String screenStatus = randomPrefs.getString("screen_status", "");
			 String randomStatus = randomPrefs.getString("random_status", "");
			 if(screenStatus.equals("unlocked") && randomStatus.equals("random_open")){
			 bgs = ResourceStore.getInstance(this.context).getListByKey("-2");
			 // Rounding random*(size-1) yields 0..size-1: for size 3, values below 0.5 give 0,
			 // below 1.5 give 1, and the rest give 2. Because lastIndex starts at 0, the first
			 // switch with several entries never picks index 0.
			 index = (int) Math.round(Math.random() * (bgs.size() - 1));
			 // The pick is retried only while it repeats the last index and there are at least two
			 // entries; an empty or single-entry list exits at once.
			 if (lastIndex != index || bgs.size() <= 1) {
			 break;
			 }
			 context = this.context;
			 }else{
			 return;
			 }
			 } while (true);
			 if (bgs.size() > 1) {
			 RandomWallpaperApplyThread applyThread = new RandomWallpaperApplyThread(this,
			 bgs.get(index), ResourcePaths.getApplyFilePath(this.context).replace(".apply", AdFileUtils.getNextPathIndex(this.context)), this.context);
			 applyThread.start();
			 lastIndex = index;
			 } else {
			 UpdateUrlConfig.setPath(context, ResourcePaths.getApplyFilePath(this.context));
			 if (!ContentManager.getInstance(this.context).isInitStarted()) {
			 ContentManager.getInstance(this.context).startInitThread(this.context);
			 }
			 }
			 randomPrefsEditor.putString("screen_status", "locked");
			 randomPrefsEditor.commit();
	}

	/**
	 * 功能：关闭随机更换。</br>
	 * @return void
	 */
	public void setRandomClosed() {
		randomPrefsEditor.putString("random_status", "random_close");
		randomPrefsEditor.commit();
	}
}
