package com.fentalix.screensaver.controler.content;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * <p>描述：存储和资源相关的路径，方便命名集中调整。</p>
 */
public final class ResourcePaths {

	/**
	 * 功能：获取安装包存储路径。</br>
	 * 方法详述：外部存储存在时放在外部存储下，否则放在数据目录下。</br>
	 * 
	 * @return String 安装包存储路径。
	 */
	public static String getInstallDir() {
		// Checks only that the external directory exists, not that it is mounted as
		// initDownloadDir does.
		String dir = "";
		if (Environment.getExternalStorageDirectory().exists()) {
			dir = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/love_phone/.screeninstall/";
		} else {
			dir = Environment.getDataDirectory().getAbsolutePath() + "/love_phone/.screeninstall/";
		}
		return dir;
	}

	/**
	 * 功能：获取背景资源图片的存储路径。</br>
	 * 方法详述：位于背景资源目录下，以资源名称加 .jpg 命名。</br>
	 * 
	 * @param resource
	 * @param context
	 * @return String
	 */
	public static String getBgResourcePath(BgResource resource,Context context) {

		// For example, the name "sea" gives <download>/background/sea.jpg.
		return ResourcePaths.getBackgroundDir(context) + "/"
				+ resource.getName() + ".jpg";
	}

	/**
	 * 功能：获取背景资源存放路径。</br>
	 * 方法详述：这里用来存放背景图。</br>
	 * 
	 * @param context
	 * @return String 背景资源存放路径。
	 */
	public static String getBackgroundDir(Context context) {
		// Run on every call, so the root follows the current storage state.
		initDownloadDir(context);
		return downloadDir + "/background";
	}

	/**
	 * 功能：获取默认背景大图的存储路径。</br>
	 * 方法详述：位于 Bg 目录下，以资源名称加 .jpg 命名。</br>
	 * 
	 * @param resource
	 * @param context
	 * @return String
	 */
	public static String getBgImagePath(BgResource resource, Context context) {
		return ResourcePaths.getBgDir(context) + "/"
				+ resource.getName() + ".jpg";
	}
	/**
	 * 功能：获取默认背景大图所在目录。</br>
	 * 
	 * @param context
	 * @return String
	 */
	public static String getBgDir(Context context){
		initDownloadDir(context);
		return downloadDir + "/Bg";
	}
	
	
	
	/**
	 * 功能：获取小图路径。</br>
	 * 
	 * @param resource
	 * @param context
	 * @return String
	 */
	public static String getSmallImagePath(CommonResource resource,
			Context context) {

		// For example, id "42" gives <download>/compress/42/42small.jpg.
		return getCompressDir(context) + "/" + resource.getResourceId()+"/"+resource.getResourceId()+"small"+".jpg";
	}
	
	/**
	 *
	 * 功能：获取大图路径。</br>
	 * 方法详述：优先使用资源目录下的 big.jpg。</br>
	 * 
	 * @param resource
	 * @param context
	 * @return String
	 */
	public static String getBigImagePath(CommonResource resource,
			Context context) {
		// Prefers compress/<id>/big.jpg. Otherwise it returns compress/<id>/<id>big.jpg without
		// checking that this file exists.
		File file=new File(getCompressDir(context) + "/" + resource.getResourceId()+"/big"+".jpg");
		if (file.exists()) {
			return getCompressDir(context) + "/" + resource.getResourceId()+"/big"+".jpg";
		}else{
			return getCompressDir(context) + "/" + resource.getResourceId()+"/"+resource.getResourceId()+"big"+".jpg";
		}
	}
	
	/**
	 * 功能：获取解压后的文件目录路径。</br>
	 * 方法详述：获取解压后存放的文件路径。</br>
	 * 
	 * @param context
	 * @return String 文件目录路径。
	 */
	public static String getCompressDir(Context context){
		initDownloadDir(context);
		return downloadDir + "/compress";
	}
	
	/**
	 * 功能：获取文件存储完整路径。</br>
	 * 方法详述：获取整个文件包。</br>
	 * 
	 * @param resource
	 * @param context
	 * @return String 文件存储路径。
	 */
	public static String getZipPath(CommonResource resource,Context context){
		// For example, id "42" gives <download>/compress/42/42.zip. RandomWallpaperApplyThread splits
		// this path back into a directory and a file name.
		return getCompressDir(context)
				+ "/" +  resource.getResourceId() + "/"+resource.getResourceId()+".zip";
	}

	/**
	 * 功能：获取 myself.jpg 大图路径。</br>
	 * 
	 * @param context
	 * @return String 文件存储路径。
	 */
	public static String getMyselfImagePath(Context context){

		return getBgDir(context) + "/myself.jpg";

	}

	/**
	 * 功能：获取描述文件所在的路径。</br>
	 * 方法详述：找到描述文件所在的文件夹路径。</br>
	 * 
	 * @param resource
	 * @param context
	 * @return String 描述文件所在的路径。
	 */
	public static String getDescriptionPath(CommonResource resource,Context context) {
		return getCompressDir(context) + "/" +  resource.getResourceId() + "/"+"description.xml";

	}

	
	/**
	 * 功能：获取设置资源路径。</br>
	 * 方法详述：尚未保存路径时使用默认的设置资源路径。</br>
	 * 
	 * @param context
	 * @return String 设置资源路径。
	 */
	public static String getApplyPath(Context context) {

		if (UpdateUrlConfig.getPath(context) == "") {
			UpdateUrlConfig.setPath(context, getApplyFilePath(context));
		}

		return UpdateUrlConfig.getPath(context);

	}

	/**
	 * 功能：获取设置过的资源文件存储根路径。</br>
	 * 方法详述：获取设置过的资源文件存储根路径。</br>
	 * 
	 * @param context
	 * @return String 设置过的资源文件存储根路径。
	 */
	public static String getApplyFilePath(Context context) {
		// The parent of the files dir is used: /data/data/pkg/files gives
		// /data/data/pkg/resourceroute/.apply. The files path must contain "/".
		String appDir = context.getFilesDir().toString();
		String dataDir = appDir.substring(0, appDir.lastIndexOf("/"));
		// RandomWallpaperManager and RandomWallpaperApplyThread replace ".apply" with a number to
		// build numbered directories, so this suffix must stay unchanged.
		return dataDir + "/resourceroute/.apply";


	}

	/**
	 * 功能：获取浏览资源的路径。</br>
	 * 
	 * @param context
	 * @return String 浏览资源的路径。
	 */
	public static String getBrowserFilePath(Context context) {
		String appDir = context.getFilesDir().toString();
		String dataDir = appDir.substring(0, appDir.lastIndexOf("/"));
		return dataDir + "/resourceroute/.broswer";
	}
	
	

	/**
	 * This initial value assumes external storage. Every getter calls initDownloadDir first, so it
	 * is replaced before use.
	 */
	private static String downloadDir = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/.screensaver/download";

	
	/**
	 * 功能：设置下载的文件目录路径。</br>
	 * 方法详述：外部存储已挂载时使用外部存储，否则使用应用数据目录。</br>
	 * 
	 * @param context
	 * @return void
	 */
	private static void initDownloadDir(Context context) {
		String externalState = Environment.getExternalStorageState();

		// Uses external storage only when it is mounted; otherwise it uses the app data dir, for
		// example /data/data/pkg/.screensaver/download.
		if (Environment.MEDIA_MOUNTED.equals(externalState)) {
			downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/.screensaver/download";
		} else {
			String appDir = context.getFilesDir().toString();
			String dataDir = appDir.substring(0, appDir.lastIndexOf("/"));
			downloadDir =  dataDir + "/.screensaver/download";
		}
	}
	
	//--------------------壁纸存储路径相关----------------------------------
	/**
	 * 描述：壁纸图片路径
	 * @param context
	 * @return String
	 */
	public static String getWallpaperPath(Context context) {
		String appDir = context.getFilesDir().toString();
		String dataDir = appDir.substring(0, appDir.lastIndexOf("/"));
		return dataDir + "/resourceroute/.wallpaper"+"/wallpaper.jpg";
	}

	/**
	 * 描述：设置资源的预览路径
	 * @param context
	 * @return String
	 */
	public static String getShortViewPath(Context context) {
		return getApplyPath(context) + "/res/shortview";

	}
	/**
	 * 描述：浏览资源的预览路径
	 * @param context
	 * @return String
	 */
	public static String getBrowseShortViewPath(Context context) {
		return getBrowserFilePath(context) + "/res/shortview";

	}
	//--------------------预置与设置资源相关----------------
	/**
	 * 描述：预置资源路径
	 * @param context
	 * @return String
	 */
	public static String getPreResPath(Context context) {

		String path = context.getFilesDir().toString();
		// 判断 path 末尾是否是 "/"
		if (path.endsWith("/")) {
			return path + "res";
		}
		// For example, /data/data/pkg/files gives /data/data/pkg/files/preres/shortview.
		return path + File.separator + "preres/shortview";

	}
	/**
	 * Same value as getPreResPath.
	 */
	public static String getPreResRoot(Context context) {
		return getPreResPath(context);
	}


	public static String getPreColorXmlPath(Context context) {
		return getPreResPath(context) + "/values/color_shortcut.xml";
	}

	public static String getPreDrawableDir(Context context) {
		return getPreResPath(context) + "/drawable/";
	}
	/**
	 * 描述：应用内资源文件全路径  设置的资源路径
	 * @param context
	 * @return String
	 */
	public static String getSetResPath(Context context) {

		String path = context.getFilesDir().toString();
		// 判断 path 末尾是否是 "/"
		if (path.endsWith("/")) {
			return path + "res";
		}
		// For example, /data/data/pkg/files gives /data/data/pkg/files/setres/shortview.
		return path + File.separator + "setres/shortview";


	}
	public static String getSetResRoot(Context context) {
		return getSetResPath(context);
	}

	public static String getSetHdpiDir(Context context) {
		return getSetResPath(context) + "/drawable-hdpi/";
	}

	public static String getSetColorXmlPath(Context context) {
		return getSetResPath(context) + "/values/color_shortcut.xml";
	}

	public static String getSetDrawableDir(Context context) {
		return getSetResPath(context) + "/drawable/";
	}
}
