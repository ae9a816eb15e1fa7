/*
 * Click listener that starts the AboutProject activity using the context held by the given
 * SettingHindMenu.
 */
package com.fentalix.screensaver.view.content.view;

import android.content.Intent;
import android.view.View;

import com.fentalix.screensaver.view.content.activity.AboutProject;

/** The side panel's about button: opens AboutProject. */
class AboutClickListener implements View.OnClickListener {
	private final SettingHindMenu menu;

	AboutClickListener(SettingHindMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(menu.context, AboutProject.class);
		menu.context.startActivity(intent);
	}
}
