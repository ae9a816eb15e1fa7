/*
 * Opens the side panel from the main screen and taps each of five buttons. For each one it checks
 * that the named activity comes on top and that BACK returns to MainActivity. It then checks that
 * the update button is GONE.
 */
package com.fentalix.screensaver.menu;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.fentalix.screensaver.host.AppDriver;
import com.fentalix.screensaver.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 1: from the start, each side-panel button opens its screen; the standard build hides the update button. */
@RunWith(HostRunner.class)
public class SideMenuTest {

	@Test
	public void buttonsOpenTheirScreens() {
		AppDriver driver = new AppDriver().launch();
		driver.step("wait 3000");
		driver.step("tap screen_main_image_start");
		driver.step("tap tabview_image_menu");
		driver.step("wait 500");
		assertEquals(View.VISIBLE, driver.find("main_layout_operation").getVisibility());

		// Each pair gives the button id and the simple class name of the screen it must open. The
		// loop needs MainActivity back on top before the next tap.
		String[][] buttons = {{"btn_layout_init", "SettingsInitActivity"}, {"btn_layout_password", "PasswordSettingsActivity"},
				{"btn_layout_feedback", "FeedbackActivity"}, {"btn_layout_help", "HelpProject"}, {"btn_layout_about", "AboutProject"}};
		for (String[] button : buttons) {
			driver.step("tap " + button[0]);
			assertEquals(button[1], driver.top().getClass().getSimpleName());
			driver.step("key back");
			assertEquals("MainActivity", driver.top().getClass().getSimpleName());
		}
		assertEquals(View.GONE, driver.find("btn_layout_update").getVisibility());
	}
}
