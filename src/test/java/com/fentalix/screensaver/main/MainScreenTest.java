/*
 * Drives the main screen reached from the welcome screen's start button. It checks the tab labels
 * and the highlight colour of the chosen tab. It checks that MENU slides the side panel in and out
 * and that a volume key is left unconsumed. It checks the screens opened by the title, the
 * settings and search, and the exit prompt that BACK raises. Each opened screen is closed with
 * BACK before the next tap, because every id tapped lives on the main screen.
 */
package com.fentalix.screensaver.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.TabActivity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.fentalix.screensaver.host.AppDriver;
import com.fentalix.screensaver.host.HostRunner;
import com.fentalix.screensaver.view.content.activity.AboutProject;
import com.fentalix.screensaver.view.content.activity.MainActivity;
import com.fentalix.screensaver.view.content.activity.SearchResourceActivity;
import com.fentalix.screensaver.view.content.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

@RunWith(HostRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w480dp-h800dp-mdpi")
public class MainScreenTest {

	@Test
	public void startShowsTabsPanelSearchAndExitPrompt() {
		AppDriver driver = Main.open();
		assertEquals(MainActivity.class, driver.top().getClass());
		assertTrue(driver.texts().containsAll(java.util.Arrays.asList("Mine", "Categories", "Hot", "New")));

		// the chosen tab's text is highlighted
		Main.tab(driver, 2);
		TabActivity main = (TabActivity) driver.top();
		// The expected colour is looked up by resource name at run time, so the check follows
		// whatever color_text_15 holds. The text view is taken from the third indicator (index 2)
		// of the TabWidget.
		int on = main.getResources().getColor(main.getResources().getIdentifier("color_text_15", "color", main.getPackageName()));
		TextView hot = (TextView) main.getTabHost().getTabWidget().getChildAt(2).findViewById(
				main.getResources().getIdentifier("tab_indicator_text", "id", main.getPackageName()));
		assertEquals(on, hot.getCurrentTextColor());

		// MENU slides the side panel in, and again out
		driver.step("key menu");
		// The wait lets the slide finish before translationX is read. A positive value means
		// main_layout_show has moved right, and the second MENU brings it back to 0 within 0.1.
		driver.step("wait 500");
		assertTrue(driver.find("main_layout_show").getTranslationX() > 0);
		driver.step("key menu");
		driver.step("wait 500");
		assertEquals(0f, driver.find("main_layout_show").getTranslationX(), 0.1f);

		// a volume key is left to the phone
		assertFalse(driver.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

		driver.look();
		driver.step("tap tabview_text_app_name");
		assertEquals(AboutProject.class, driver.top().getClass());
		driver.step("key back");
		driver.step("tap tabview_layout_settings");
		assertEquals(SettingsActivity.class, driver.top().getClass());
		driver.step("key back");
		driver.step("tap main_image_search");
		assertEquals(SearchResourceActivity.class, driver.top().getClass());
		driver.step("key back");
		assertEquals(MainActivity.class, driver.top().getClass());

		// opened from the welcome screen, BACK asks before leaving, with the exit list's (30) entrance
		driver.step("key back");
		// The dialog is checked through Robolectric's record of the latest dialog, and its
		// entrance text through the texts the driver finds on screen.
		assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(driver.texts().contains("More wallpapers online"));
	}
}
