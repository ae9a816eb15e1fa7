/*
 * Starts Panda Nap's download and checks that the progress text, read right after the tap, is
 * either the downloading message or a percentage. It then waits until the apply and preview
 * buttons appear. Back on the main screen, tab 0 must list Panda Nap, and its grid must hold
 * exactly one theme.
 */
package com.fentalix.screensaver.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fentalix.screensaver.host.AppDriver;
import com.fentalix.screensaver.host.HostRunner;
import com.fentalix.screensaver.main.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class DownloadTest {

	@Test
	public void theZipComesWithItsProgressAndTheThemeIsInMyThemes() {
		AppDriver driver = Detail.open(0);
		driver.step("tap sp_detail_main_button_download");
		// the progress shows on the screen while the zip comes
		String progress = Detail.text(driver, "sp_detail_main_text_process");
		// Either text can be showing at that moment; passing progress as the message makes a
		// failure print what was shown.
		assertTrue(progress, progress.equals("正在下载...") || progress.endsWith("%"));
		Detail.until(driver, () -> Detail.shown(driver, "sp_detail_main_button_apply_screen"));
		driver.look();
		assertTrue(Detail.shown(driver, "sp_detail_main_button_broswer"));

		// back on the main screen, "Mine" holds it
		driver.step("key back");
		Main.tab(driver, 0);
		driver.step("wait 1000");
		driver.look();
		assertTrue(driver.texts().contains("Panda Nap"));
		assertEquals(1, ((android.widget.GridView) driver.find("pro_gd")).getAdapter().getCount());
	}
}
