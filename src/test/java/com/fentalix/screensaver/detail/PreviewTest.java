/*
 * Checks that, after a theme's download, tapping the browse button opens ScreenPreviewActivity
 * with modules.xml in the browser file path. It then checks that dragging along the theme's unlock
 * gesture closes the preview and leaves DetailBroadCast on top. Every AppDriver step settles the
 * looper and the activity stack before the next assertion reads them.
 */
package com.fentalix.screensaver.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fentalix.screensaver.controler.content.ResourcePaths;
import com.fentalix.screensaver.host.AppDriver;
import com.fentalix.screensaver.host.HostRunner;
import com.fentalix.screensaver.view.content.activity.DetailBroadCast;
import com.fentalix.screensaver.view.saver.extend.ScreenPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PreviewTest {

	@Test
	public void theThemeIsShownFromTheBrowseFolderAndClosesAfterTheUnlock() {
		AppDriver driver = Detail.open(0);
		Detail.download(driver);
		driver.step("tap sp_detail_main_button_broswer");
		// The preview does not always start within the tap's own settle, so the test polls the top
		// activity rather than asserting right after the tap.
		Detail.until(driver, () -> driver.top() instanceof ScreenPreviewActivity);
		driver.step("wait 500");
		driver.look();
		assertEquals(ScreenPreviewActivity.class, driver.top().getClass());
		assertTrue(new File(ResourcePaths.getBrowserFilePath(RuntimeEnvironment.getApplication()), "modules.xml").exists());
		// the theme's gesture: the lock ring up to the target
		driver.step("drag 240,630 240,475 240,320 240,320");
		assertEquals(DetailBroadCast.class, driver.top().getClass());
	}
}
