/*
 * Walks from the main screen to the more-settings screen and checks two kinds of rows: a check row
 * whose shipped default and toggled value both reach SettingsStore, and a choice row that stores
 * the picked entry's index. It then reopens the screen to check that both values are shown again.
 * It reuses SettingsScreensTest.find to reach the row's CompoundButton.
 */
package com.fentalix.screensaver.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.fentalix.controler.tools.settings.SettingsStore;
import com.fentalix.screensaver.host.AppDriver;
import com.fentalix.screensaver.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Job 1: from the start, the shipped rows of the more-settings screen show the stored state and act by themselves. */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsFrameworkTest {

	@Test
	public void rowsKeepTheirValues() {
		SettingsStore store = SettingsStore.getInstance(RuntimeEnvironment.getApplication());
		AppDriver driver = new AppDriver().launch();
		driver.step("wait 3000");
		driver.step("tap screen_main_image_start");
		driver.step("tap tabview_layout_settings");
		driver.step("tap setting_more_settings");
		driver.look();

		// check row: default from settings.xml, a tap toggles and keeps it
		assertTrue(store.getBoolean("show_wifi_picture"));
		assertTrue(SettingsScreensTest.find(driver.find("setting_more_lock_wifi_picture"), CompoundButton.class).isChecked());
		driver.step("tap setting_more_lock_wifi_picture");
		assertFalse(store.getBoolean("show_wifi_picture"));
		// choice row: the dialog's third entry is stored and shown as the summary
		driver.step("tap setting_more_unlock_anim");
		driver.step("click Slide left");
		// "Slide left" is the third entry, so its zero-based index 2 is stored.
		assertEquals(2, store.getInt("unlock_anim"));

		// Going back and tapping the row again builds a new screen, so what it shows must come
		// from the store and not from the old views.
		driver.step("key back");
		driver.step("tap setting_more_settings");
		assertFalse(SettingsScreensTest.find(driver.find("setting_more_lock_wifi_picture"), CompoundButton.class).isChecked());
		assertTrue(driver.texts().contains("Slide left"));
		driver.look();
	}
}
