/*
 * Gives each setting screen a new SettingItem, built each call, for the key passed in its intent.
 */
package com.fentalix.view.tools.settings.layout;

import android.app.Activity;

import com.fentalix.controler.tools.settings.item.SettingItem;

/** A screen that sets one setting, named by the intent extra "key". */
public class BaseSettingActivity extends Activity {

	public SettingItem getSetting() {
		return new SettingItem(getIntent().getStringExtra("key"));
	}
}
