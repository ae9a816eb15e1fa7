/*
 * A lazily created singleton over the application context that the app's screens call into. The
 * content threads report through broadcastStatus, and saved state goes to ResourceStateHolder.
 * pickImage starts the album picker; the result goes to the activity, which has to forward it to
 * dispatchActivityResult so the picture lands in the own-picture path.
 */
package com.fentalix.screensaver.controler.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.fentalix.controler.tools.entry.util.AdFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the app's screens what its content work did, by broadcasts.
 */
public final class ScreenSaverHelper {

	private static ScreenSaverHelper instance;
	private final Context context;

	private ScreenSaverHelper(Context context) {
		this.context = context;
	}

	public static synchronized ScreenSaverHelper getInstance(Context context) {
		if (instance == null) {
			// Stored as the application context, so broadcasts and paths don't depend on the
			// activity that asked first.
			instance = new ScreenSaverHelper(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Broadcasts the action with the extras "id" and "value"; inApp keeps the broadcast inside the
	 * app.
	 */
	public void broadcastStatus(String action, String id, String value, boolean inApp) {
		Intent intent = new Intent(action);
		intent.putExtra("id", id);
		intent.putExtra("value", value);
		if (inApp) {
			// Without a package, the broadcast reaches every matching receiver on the phone, so
			// the id and value extras can be seen outside the app.
			intent.setPackage(context.getPackageName());
		}
		context.sendBroadcast(intent);
	}

	/** Keeps the content store's lists in the saved state of a screen. */
	public void saveState(Bundle outState) {
		ResourceStateHolder.getInstance(context).saveState(outState);
	}

	/** Brings the content store's lists back from a saved state, when the process lost them. */
	public void restoreState(Bundle savedState) {
		ResourceStateHolder.getInstance(context).restoreState(savedState);
	}

	/** Whether an older build of this app, installed under another package name, is still there. */
	public boolean scanInstalledPackages(Context context) {
		return !getOldPackages(context).isEmpty();
	}

	/** Asks the user to remove each older build found by scanInstalledPackages. */
	public static void uninstallPackages(Context context) {
		// Starts one uninstall screen per package, all at once. FLAG_ACTIVITY_NEW_TASK is needed
		// because the context may not be an activity.
		for (String packageName : getOldPackages(context)) {
			Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/** The user's own picture for a theme's background (D/Bg/myself.jpg). */
	public String getDataPath() {
		return ResourcePaths.getMyselfImagePath(context);
	}

	/**
	 * Lets the user pick a picture from the phone's album, cropped into the own picture's file;
	 * the activity gets the result under request 22.
	 */
	public static void pickImage(Context context) {
		File file = new File(getInstance(context).getDataPath());
		// The folder has to exist before the picker writes to the output Uri.
		file.getParentFile().mkdirs();
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("output", Uri.fromFile(file));
		intent.putExtra("outputFormat", "JPEG");
		// With a context that is not an activity, nothing starts, because only an activity can
		// receive a result.
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, 22);
		}
	}

	/** A picture handed back in a result's data: stored, at most width x height, as the own picture. */
	public void dispatchActivityResult(Activity activity, int requestCode, Intent data, int width, int height) {
		if (data == null || data.getData() == null) {
			return;
		}
		try {
			// Reads the picture through the content resolver and lets AdFileUtils.decodeBitmap
			// bound it to width and height. A null bitmap writes nothing, so the earlier own
			// picture stays.
			InputStream in = activity.getContentResolver().openInputStream(data.getData());
			Bitmap bitmap = AdFileUtils.decodeBitmap(in, width, height);
			in.close();
			if (bitmap != null) {
				File file = new File(getDataPath());
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				// Written as JPEG at quality 90 over the old file. Any failure on the way is only
				// printed, and the caller learns nothing.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static List<String> getOldPackages(Context context) {
		List<String> old = new ArrayList<String>();
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			// Matches by prefix, so every installed package whose name starts with that string
			// counts, except this app's own.
			if (info.packageName.startsWith("com.fentalix.screensaver") && !info.packageName.equals(context.getPackageName())) {
				old.add(info.packageName);
			}
		}
		return old;
	}
}
