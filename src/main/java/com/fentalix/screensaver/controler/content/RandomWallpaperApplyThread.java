/*
 * Applies a randomly picked theme on a background thread. It finds a .zip in the directory of the
 * resource's zip path, unzips it into targetPath, and applies the screen through a new
 * CommonResourceManager. It then records targetPath as the apply path, the image cache's folder
 * and the saved path index, or falls back to the default apply path. Last it deletes sc.zip and
 * sends the screen_random_finish broadcast. The caller chooses targetPath, and run takes no lock.
 */
package com.fentalix.screensaver.controler.content;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.screensaver.controler.tools.ImageCache;

/**
 * <p>描述：随机壁纸的应用线程，解压并应用当前资源。</p>
 */
final class RandomWallpaperApplyThread extends Thread{
		/**
		 * 描述：RandomWallpaperManager工具类的实例化
		 */
		private RandomWallpaperManager manager;
		/**
		 * 描述：当前资源的信息
		 */
		private final CommonResource resource;
		/**
		 * 描述：解压后存放的地址。</br>
		 */
		private final String targetPath;
		/**
		 * 描述：当前资源的上下文对象。
		 */
		private final Context context;
		/**
		 * 功能：RandomWallpaperApplyThread的唯一构造方法。</br>
		 * 方法详述：初始化类中的成员变量。</br>
		 * @param manager RandomWallpaperManager工具类实例化对象。
		 * @param resource 当前资源相关数据信息。
		 * @param targetPath 解压后存放的地址。
		 * @param context 当前资源的上下文对象。
		 */
		RandomWallpaperApplyThread(RandomWallpaperManager manager,
				CommonResource resource, String targetPath, Context context) {
			super();
			this.manager = manager;
			this.resource = resource;
			this.targetPath = targetPath;
			this.context = context;
		}

		@Override
		public void run() {
			// Published before any work, so ScreenState.current points at this pick even if applying
			// it fails.
			ScreenState.current = resource;

			//获取当前资源存放的zip名称
			String zipName = ResourcePaths.getZipPath(resource, manager.context).substring(ResourcePaths.getZipPath(resource, manager.context).lastIndexOf("/")+1, ResourcePaths.getZipPath(resource, manager.context).length());
			// path is the zip path with its file name cut off, which is its directory with the
			// trailing slash. For example, ".../themes/42/a.zip" gives the name "a.zip" and the
			// path ".../themes/42/".
			String path = ResourcePaths.getZipPath(resource, manager.context).replace(zipName, "");
	        File dir = new File(path);
	        // zip stays null when the directory is missing or holds no .zip; then unZipped is
	        // false and the run takes the failure branch.
	        String zip = null;
	        String[] children = dir.list();
	        if (children != null) {
	        	// Any .zip in the directory counts. When there are several, the last one listed
	        	// wins, and the listing order is not defined.
	        	for (String s : children) {
	        		if (s.endsWith(".zip")) {
		        		zip = path+ s;
	        		}
	        	}
	        }
			//判断当前资源的zip包存在，并解压并设置，完成后删除了压缩包
			boolean unZipped = (zip != null && AdFileUtils.unzipToDir(manager.context, zip, targetPath));
			// Runs whether or not the unzip succeeded.
			new CommonResourceManager(context).applyScreen(context, resource, null, null, false, resource.isSkin(), false);
			// The new path is recorded only when the unzip succeeded and the resource is ready in
			// targetPath.
			if (unZipped && AdFileUtils.isResourceReady(resource, targetPath)) {
				//记录壁纸名称与应用路径
				ScreenHelpManager.getInstance(manager.context).saveHelpKey(resource.getResourceTitle(), targetPath);
				
				// The image cache and the apply path are pointed at targetPath only after
				// isResourceReady has confirmed the files are there.
				ImageCache.getInstance().createLoader(targetPath);
				UpdateUrlConfig.setPath(context, targetPath);
				
				// Saves the numbered index that was used, so setWallpaperFile later unzips into
				// the same directory. getNextPathIndex must return a decimal integer, or parseInt
				// throws.
				int current = Integer.parseInt(AdFileUtils.getNextPathIndex(manager.context));
				SharedPreferences prefs = manager.context.getSharedPreferences("randompath", Context.MODE_PRIVATE);
				prefs.edit().putInt("current", current).commit();

			}else {
				// On failure, the default apply path is restored.
				UpdateUrlConfig.setPath(context, ResourcePaths.getApplyFilePath(manager.context));
			}
			//删除压缩文件 sc.zip
			File wallpaperFile = new File(path+"/sc.zip");
			// Only a file named exactly sc.zip is deleted here; a .zip found under another name
			// stays in the directory.
			if (wallpaperFile.exists()) {
				wallpaperFile.delete();
			}
			// Broadcast on every run, whether it succeeded or failed.
			ScreenSaverHelper.getInstance(manager.context).broadcastStatus("screen_random_finish", resource.getResourceId(),
					resource.getResourceType(), false);
		}
}
