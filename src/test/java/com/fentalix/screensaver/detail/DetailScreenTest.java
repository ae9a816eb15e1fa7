/*
 * Opens Candy Hearts from the Hot list and checks the binding: its title, a price of 40 points,
 * the download button shown, the apply button hidden, and a process text offering the download.
 * After a swipe right, the screen must show Kitten Love with no points area and a like count of
 * 95, showing that the views were rebound to the new theme.
 */
package com.fentalix.screensaver.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fentalix.screensaver.host.AppDriver;
import com.fentalix.screensaver.host.HostRunner;
import com.fentalix.screensaver.view.content.activity.DetailBroadCast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class DetailScreenTest {

	@Test
	public void showsTheTappedThemeAndRebindsAfterASwipe() {
		// Candy Hearts: 20 units; the switch asks 2 points a unit
		AppDriver driver = Detail.open(2);
		assertEquals(DetailBroadCast.class, driver.top().getClass());
		driver.look();
		assertEquals("Candy Hearts", Detail.text(driver, "sp_detail_main_text_title"));
		// 40 is 20 units times 2 points a unit.
		assertEquals("40", Detail.text(driver, "spdetail_main_middle_text_point"));
		assertTrue(Detail.shown(driver, "sp_detail_main_button_download"));
		assertFalse(Detail.shown(driver, "sp_detail_main_button_apply_screen"));
		assertTrue(Detail.text(driver, "sp_detail_main_text_process").startsWith("点击下载"));

		// a swipe to the right shows the theme before it
		Detail.swipe(driver, false);
		driver.look();
		assertEquals("Kitten Love", Detail.text(driver, "sp_detail_main_text_title"));
		// Kitten Love is free, so its points area is hidden.
		assertFalse(Detail.shown(driver, "spdetail_middle_layout_point"));
		assertEquals("95", Detail.text(driver, "spdetail_message_text_like_time"));
	}
}
