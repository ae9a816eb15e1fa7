package com.fentalix.controler.tools.storage;

import android.content.Context;

import java.io.File;

/**
 * Where the tools keep their files: the app's own data folder for entry lists and ad data, and
 * an apk folder that the package installer can read.
 */
public class StoragePaths {

	public String getInternalDataRoot(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}

	/** The same root as getInternalDataRoot: the ad folders lie under both. */
	public String getRootPath(Context context) {
		return getInternalDataRoot(context);
	}

	public String getApkDir(Context context) {
		File root = context.getExternalFilesDir(null);
		File dir = new File(root != null ? root : context.getFilesDir(), "apk");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
