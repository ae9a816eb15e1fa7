/*
 * Reacts to connection changes on the detail screen. It recomputes isMobileNetwork, updates the
 * gallery adapter's hide-picture flag and then redraws. It finally rebinds the current resource so
 * the shown details follow the new state.
 */
package com.fentalix.screensaver.view.content.activity;

import com.fentalix.controler.tools.WifiListener;
import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.controler.tools.settings.SettingsStore;
import com.fentalix.screensaver.view.content.adapter.ResourceGalleryAdapter;

/** The connection changed: the detail screen re-decides the big pictures and rebinds. */
final class SPDetailNetworkListener implements WifiListener {
	private final SPDetailActivity activity;

	SPDetailNetworkListener(SPDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNetworkChanged(int wifiState) {
		// isMobileNetwork is true only when AdFileUtils reports entry mode 2.
		activity.isMobileNetwork = AdFileUtils.getEntryMode(activity) == 2;
		// The instanceof test also fails when the gallery has no adapter yet, so nothing is
		// touched before binding.
		if (activity.gallery != null && activity.gallery.getAdapter() instanceof ResourceGalleryAdapter) {
			ResourceGalleryAdapter adapter = (ResourceGalleryAdapter) activity.gallery.getAdapter();
			// Pictures are hidden when the network is mobile or the show_wifi_picture setting is
			// false; only a non-mobile network with the setting on shows them.
			adapter.setHideWifiPicture(activity.isMobileNetwork
					|| !SettingsStore.getInstance(activity).getBoolean("show_wifi_picture").booleanValue());
			adapter.notifyDataSetChanged();
			activity.bindResource(activity.getCurrentResource());
		}
	}
}
