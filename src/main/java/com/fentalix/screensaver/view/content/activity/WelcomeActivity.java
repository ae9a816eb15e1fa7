/*
 * Before the base splash runs, sets its target to ScreenMainActivity, with extras that name
 * MainActivity as goToClass and welcome_activity as com.from.class.
 */
package com.fentalix.screensaver.view.content.activity;

import android.os.Bundle;

import com.fentalix.screensaver.view.content.welcome.BaseWelcomeActivity;

/**
 * The launcher's splash: goes on to ScreenMainActivity, whose start button opens MainActivity.
 */
public class WelcomeActivity extends BaseWelcomeActivity {

	@Override
	public void onCreate(Bundle icicle) {
		Bundle extras = new Bundle();
		extras.putString("goToClass", "com.fentalix.screensaver.view.content.activity.MainActivity");
		extras.putString("com.from.class", "welcome_activity");
		// setGoToClass is called before super.onCreate.
		setGoToClass(ScreenMainActivity.class.getName(), extras);
		super.onCreate(icicle);
	}
}
