/*
 * Bridges the music panel's open-app callback to the lock-screen activity. The intent is handed
 * unchanged to that activity's own startActivity, and whatever that method does applies.
 */
package com.fentalix.screensaver.view.saver.extend;

import android.content.Intent;

import com.fentalix.tool.view.DefaultView;

/**
 * An app opened from the music panel is opened as an unlock (through the password step).
 */
final class DefaultViewListener implements DefaultView.OnDefaultViewListener {

	private final ScreenSaverActivity activity;

	DefaultViewListener(ScreenSaverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOpenApp(Intent intent) {
		activity.startActivity(intent);
	}
}
