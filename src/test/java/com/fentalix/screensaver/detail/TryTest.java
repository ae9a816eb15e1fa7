/*
 * Checks that the try button shows only once the "try_switch" preference in "ad_use_right" is
 * true, and that trying applies the theme while use_mode stays 0. The switch is set after the
 * first check. The test then leaves with back and reopens the same tile, so the detail screen is
 * built again with the switch on.
 */
package com.fentalix.screensaver.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fentalix.screensaver.host.AppDriver;
import com.fentalix.screensaver.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w480dp-h800dp-mdpi")
public class TryTest {

	@Test
	public void tryShowsOnlyWhileTheSwitchIsOnAndAppliesWithoutPoints() {
		Context app = RuntimeEnvironment.getApplication();
		AppDriver driver = Detail.open(2);
		Detail.download(driver);
		assertFalse(Detail.shown(driver, "sp_detail_main_button_try_use"));

		// the test turns the trial switch on
		app.getSharedPreferences("ad_use_right", 0).edit().putBoolean("try_switch", true).commit();
		driver.step("key back");
		driver.step("tap " + Detail.tile(driver, "class_list_resource", 2));
		// The reopened detail screen gets a second of looper and real time to load before the
		// button is looked for.
		driver.step("wait 1000");
		assertTrue(Detail.shown(driver, "sp_detail_main_button_try_use"));
		driver.step("tap sp_detail_main_button_try_use");
		Detail.until(driver, () -> driver.texts().contains("设置成功"));
		assertEquals("1003", Detail.applied());
		assertEquals(0, app.getSharedPreferences("ad_use_right", 0).getInt("use_mode", 0));
	}
}
