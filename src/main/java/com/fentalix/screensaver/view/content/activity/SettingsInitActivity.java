/*
 * Shows the first-setup screen. One click listener dispatches three views by reference: back
 * finishes, the lock-screen row asks ScreenUpdateController to open its guide, and the wallpaper
 * row opens a chooser. As on the other screens, ScreenSaverHelper state is restored in onCreate
 * and saved in onSaveInstanceState.
 */
package com.fentalix.screensaver.view.content.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fentalix.screensaver.controler.content.ScreenSaverHelper;
import com.fentalix.screensaver.controler.content.ScreenUpdateController;
import com.fentalix.tool.ResourceUtil;
import com.fentalix.view.tools.settings.layout.BaseSettingLayout;

/**
 * First setup from the side panel: turn off the phone's own lock screen, choose the home
 * launcher (its row opens SettingsHomeActivity by itself), and set the wallpaper.
 */
public class SettingsInitActivity extends Activity implements View.OnClickListener {
	private ImageView backButton;
	private BaseSettingLayout systemScreensaverSwitcher;
	private BaseSettingLayout wallpaperSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the helper's state before the layout is built; the bundle is null on a fresh
		// start.
		ScreenSaverHelper.getInstance(this).restoreState(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "activity_setting_init"));
		backButton = (ImageView) findViewById(ResourceUtil.getViewId(this, "settings_beautiful_back_imageview"));
		backButton.setOnClickListener(this);
		// Only these two rows get this listener, so any other row in the layout keeps its own
		// click handling.
		systemScreensaverSwitcher = (BaseSettingLayout) findViewById(ResourceUtil.getViewId(this, "setting_init_system_screensaver_switcher"));
		systemScreensaverSwitcher.setOnClickListener(this);
		wallpaperSetting = (BaseSettingLayout) findViewById(ResourceUtil.getViewId(this, "setting_init_set_wallpaper"));
		wallpaperSetting.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The views are compared by reference against the fields set in onCreate, so the fields
		// must be assigned before any click arrives.
		if (v == backButton) {
			finish();
		} else if (v == systemScreensaverSwitcher) {
			ScreenUpdateController.getInstance(this).openLockScreenGuide(this);
		} else if (v == wallpaperSetting) {
			// Lets the user pick among the apps that handle the set-wallpaper action; the null
			// title uses the default heading.
			startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), null));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The helper's state goes into the bundle before the superclass saves its own.
		ScreenSaverHelper.getInstance(this).saveState(outState);
		super.onSaveInstanceState(outState);
	}
}
