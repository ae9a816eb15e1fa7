/*
 * The applied resource path is kept in the "apply" preferences under "path". An update address is
 * built from the integer "update" meta-data entry.
 */
package com.fentalix.screensaver.controler.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * <p>描述：保存当前应用的资源路径，并提供更新地址。</p>
 */
public final class UpdateUrlConfig {

	private static String prefsName = "apply";

	private static String cachedPath = "";

	private static String pathKey = "path";

	public final static String getPath(final Context context) {
		SharedPreferences prefs = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		// An absent saved value falls back to the last path set in this process, or "" before any
		// setPath.
		return prefs.getString(pathKey, cachedPath);
	}

	public static void setPath(Context context, String path) {

		SharedPreferences prefs = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(pathKey, path);
		editor.commit();
		// Updated only after the commit, so the fallback matches what was just saved.
		cachedPath = path;
	}

	/**
	 * 功能：配置信息默认的更新地址。</br>
	 * 方法详述：根据 meta-data 中的 update 版本号创建更新地址，找不到应用信息时返回 null。</br>
	 * 
	 * @param context
	 *            上下文环境
	 * @return String 更新地址
	 */
	public final static String buildUpdateUrl(final Context context) {
		String updateUrl = null;
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			int version = appInfo.metaData.getInt("update");
			// The meta-data integer becomes the version query value; if the package is not found,
			// null is returned.
			updateUrl = "http://update.example/ApkUpload/GetHtmlPath.Html?version=" + version;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		return updateUrl;

	}
}
