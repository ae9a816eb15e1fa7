/*
 * A tool slot that uses the application context's WifiManager. A tap requests the opposite of the
 * current state and labels the requested state straight away, without waiting for the change.
 */
package com.fentalix.entrance.toolview;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;

/**
 * Wi-Fi switch: shows whether Wi-Fi is on; a tap turns it on or off.
 */
public class WifiToolView extends ToolView {
	private final WifiManager wifi;

	public WifiToolView(Context context) {
		super(context);
		wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		show(wifi.isWifiEnabled());
	}

	private void show(boolean on) {
		label.setText(on ? "Wi-Fi: on" : "Wi-Fi: off");
	}

	@Override
	public void onClick(View view) {
		boolean on = !wifi.isWifiEnabled();
		wifi.setWifiEnabled(on);
		show(on);
	}
}
