/*
 * goTo tries three paths in order and stops at the first that applies: launch the installed
 * package named by the intent, request an ad through AdDownloadHandler, or download the intent's
 * data URI with MultiFunDownload and autoStart so the app opens once installed. With none of them
 * the tap does nothing.
 */
package com.fentalix.controler.tools.entry.match;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fentalix.controler.tools.download.DownloadFactory;
import com.fentalix.controler.tools.download.MultiFunDownload;
import com.fentalix.controler.tools.entry.ads.AdDownloadHandler;
import com.fentalix.controler.tools.entry.ads.AdInfo;
import com.fentalix.controler.tools.entry.ads.AdResultCallback;
import com.fentalix.controler.tools.entry.util.AdFileUtils;

/**
 * An entry that offers an app. A tap opens the app when it is installed; otherwise its package
 * is downloaded and installed: for an app ad (extra "ad_id") the package named by the ad's info
 * from the server, else the package at the entry's &lt;data&gt;.
 */
public class Down extends EntryMatcher {

	public Down(Context context) {
		super(context);
	}

	@Override
	public void goTo(Context context, Entry entry) {
		String packageName = entry.getIntent().getPackage();
		if (AdFileUtils.isInstalled(context, packageName)) {
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
			// An installed package without a launcher activity is left alone, and the method still
			// returns here.
			if (launch != null) {
				startIntent(context, launch);
			}
			return;
		}
		String adId = entry.getIntent().getStringExtra("ad_id");
		if (adId != null) {
			// The handler keeps the application context, which outlives the screen that was
			// tapped.
			AdDownloadHandler handler = new AdDownloadHandler(context.getApplicationContext());
			handler.requestAd(adId, new AdResultCallback() {
				public void onResult(AdInfo adInfo, AdDownloadHandler adHandler) {
					if (adInfo != null) {
						// A null adInfo ends the tap without a download.
						adHandler.startDownload(null);
					}
				}
			});
			return;
		}
		Uri data = entry.getIntent().getData();
		if (data != null) {
			MultiFunDownload download = DownloadFactory.getInstance(context).createDownload(data.toString());
			download.setAutoStart(true);
			download.start();
		}
	}
}
