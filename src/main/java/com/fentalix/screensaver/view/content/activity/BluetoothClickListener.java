/*
 * About-screen row handler that starts BluetoothShare with an explicit intent built from the given
 * context and launched through the About activity.
 */
package com.fentalix.screensaver.view.content.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/** About's Bluetooth row: opens BluetoothShare. */
class BluetoothClickListener implements View.OnClickListener {
	private final AboutProject about;
	private final Context context;

	BluetoothClickListener(AboutProject about, Context context) {
		this.about = about;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		about.startActivity(new Intent(context, BluetoothShare.class));
	}
}
