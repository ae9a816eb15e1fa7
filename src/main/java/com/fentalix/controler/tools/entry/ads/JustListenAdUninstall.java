/*
 * Listens for package removals. When the removed package was installed through an ad, it logs an
 * uninstall event for that ad id and drops its record.
 */
package com.fentalix.controler.tools.entry.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.fentalix.controler.tools.datacollect.DataCollector;
import com.fentalix.tool.ResourceUtil;

public class JustListenAdUninstall extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String packageName = intent.getDataString();
		String action = intent.getAction();

		SharedPreferences prefs = context.getSharedPreferences(
				"lf_myad_installation_log", Context.MODE_PRIVATE);

		// an update removes the old package with EXTRA_REPLACING: the app stays installed
		if (action.equals(Intent.ACTION_PACKAGE_REMOVED)
				&& !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
			// The intent's data string has the form package:<name>, the same key
			// AdDownloadHandler.onInstall writes, so no prefix is added. An empty result means the
			// package did not come from an ad.
			String adId = prefs.getString(packageName, "");
			if (!adId.equals("")) {
				// Removing the entry first means a later removal of the same package is not logged
				// again.
				prefs.edit().remove(packageName).commit();
				String moduleName = context.getString(ResourceUtil
						.getResourceId(context, "module_ggtj"));
				DataCollector.getInstance(context).logAdEvent(moduleName,
						adId, "uninstall");

				DataCollector.getInstance(context).logEvent("ggtj",
						adId + "_ggxiezai");
			}
		}

	}
}
