package com.syrovio.sbs.version9.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class AppUtils {

	public static boolean isInstalled(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0) != null;
		} catch (Exception e) {
			return false;
		}
	}

	/** The system installer for the APK at apkPath (also started from non-Activity contexts). */
	public static Intent getInstallIntent(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
