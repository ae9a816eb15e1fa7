/*
 * Base for the objects that a lock-screen activity hands its window setup and key filtering to. A
 * subclass is built with the activity, and its two methods are called from that activity's
 * onCreate and onKeyDown.
 */
package com.fentalix.screensaver.view.saver.core;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.WindowManager;

/**
 * Makes an activity behave as a lock screen: its window shows over the phone's own lock, full
 * screen, and the keys that would leave it are kept from it.
 */
public abstract class ScreenHandler {

	protected final Activity activity;

	protected ScreenHandler(Activity activity) {
		this.activity = activity;
	}

	/** Sets the window up; called when the activity is created. */
	public void onCreate() {
		// The flags are added, not set, so any flags the window already has stay. Show-when-locked
		// and dismiss-keyguard let the activity appear above the system lock.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/** True when the key is kept from the activity. */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Menu return true, so the caller consumes them. Every other key returns false
		// and goes on to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU;
	}
}
