/*
 * Reads the active network once, at construction, so the label does not follow later changes. A
 * tap only opens a settings screen.
 */
package com.fentalix.entrance.toolview;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;

/**
 * Mobile data: shows whether the phone is online through mobile data; a tap opens the phone's
 * mobile network settings, where it is turned on or off (apps cannot switch it themselves).
 */
public class MobileDataToolView extends ToolView {

	public MobileDataToolView(Context context) {
		super(context);
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// On only when the active network is connected and of mobile type, so on Wi-Fi it reads
		// off even if mobile data is enabled.
		boolean on = info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
		label.setText(on ? "Mobile data: on" : "Mobile data: off");
	}

	@Override
	public void onClick(View view) {
		startScreen(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
	}
}
