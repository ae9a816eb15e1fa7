/*
 * Reacts to each screen-off broadcast by starting a lock activity, named by class, in the app's
 * own package. Any other action is ignored.
 */
package com.fentalix.screensaver.view.saver.core;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.fentalix.controler.tools.settings.SettingsStore;

/**
 * Shows the lock screen with the applied theme when the screen goes off, while the lock switch
 * (setting "screensaver_switcher") is on.
 */
public final class ScreenOffReceiver extends BroadcastReceiver {

	/**
	 * The activity is found by this string at run time, so a rename of that class must be made
	 * here too.
	 */
	static final String LOCK_SCREEN = "com.fentalix.screensaver.view.saver.extend.ScreenSaverActivity";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())
				&& SettingsStore.getInstance(context).getBoolean("screensaver_switcher")) {
			Intent lock = new Intent();
			lock.setComponent(new ComponentName(context.getPackageName(), LOCK_SCREEN));
			// NEW_TASK is required because the start comes from a receiver's Context, not from an
			// activity.
			lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(lock);
		}
	}
}
