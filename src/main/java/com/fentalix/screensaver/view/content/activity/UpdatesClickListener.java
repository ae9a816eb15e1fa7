/*
 * Shows a toast, starts the controller's check with setAutoUpdate(false), and then closes About.
 */
package com.fentalix.screensaver.view.content.activity;

import android.view.View;
import android.widget.Toast;

import com.fentalix.screensaver.controler.content.ScreenUpdateController;
import com.fentalix.tool.ResourceUtil;

/**
 * About's update row: the user's own update check, as the side panel's update button does it.
 * About then closes, so that the screen below (whose receiver shows the answer only while it is
 * not paused) gets the answer.
 */
class UpdatesClickListener implements View.OnClickListener {
	private final AboutProject about;

	UpdatesClickListener(AboutProject about) {
		this.about = about;
	}

	@Override
	public void onClick(View v) {
		// The toast is shown before the check starts and before About closes.
		Toast.makeText(about, about.getResources().getString(
				ResourceUtil.getStringId(about, "toast_about_check_lastest_version")), Toast.LENGTH_SHORT).show();
		// Passing false goes through the same controller singleton that the side panel's button
		// uses.
		ScreenUpdateController.getInstance(about).setAutoUpdate(false);
		about.finish();
	}
}
