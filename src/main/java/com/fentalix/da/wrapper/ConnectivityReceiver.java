/*
 * A broadcast receiver bound to one DaEngine that retries the switch fetch when the network
 * returns. It asks the SwitcherManager singleton for its config only when both checks pass.
 */
package com.fentalix.da.wrapper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fentalix.controler.tools.entry.util.AdFileUtils;

/** When the network comes back, fetches the switches that could not be fetched before. */
final class ConnectivityReceiver extends BroadcastReceiver {
	private final DaEngine engine;

	ConnectivityReceiver(DaEngine engine) {
		this.engine = engine;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent is never inspected, so every broadcast this receiver gets runs the check;
		// while the engine's appContext is null nothing happens.
		if (engine.appContext != null && AdFileUtils.isNetworkAvailable(context)) {
			SwitcherManager.getInstance(engine.appContext).fetchConfig();
		}
	}
}
