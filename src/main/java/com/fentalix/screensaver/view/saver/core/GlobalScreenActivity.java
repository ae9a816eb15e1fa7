/*
 * Gives a lock-screen activity its window setup and key filtering by delegating both to a
 * ScreenHandler that each subclass builds. Keys the handler does not take go on to the base
 * activity.
 */
package com.fentalix.screensaver.view.saver.core;

import android.os.Bundle;
import android.view.KeyEvent;

import com.fentalix.screensaver.view.saver.BaseScreenActivity;

/**
 * A lock screen shown over the phone's own lock; its ScreenHandler sets the window and keys.
 */
public abstract class GlobalScreenActivity extends BaseScreenActivity {

	private ScreenHandler screenHandler;

	protected abstract ScreenHandler createScreenHandler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The handler is made first, and its own onCreate runs only after the base class has set
		// the activity up.
		screenHandler = createScreenHandler();
		super.onCreate(savedInstanceState);
		screenHandler.onCreate();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The null check covers a key that arrives before onCreate has made the handler.
		if (screenHandler != null && screenHandler.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
