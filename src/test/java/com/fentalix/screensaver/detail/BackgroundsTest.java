/*
 * Opens Panda Nap, downloads it, opens the background panel, and taps the third tile of the first
 * row, checking that bgs_choose_xml stores "dusk". Applying the theme must then bring that
 * background's big picture. A long press on the tile and OK in the dialog delete the picture and
 * mark the background undownloaded. The panel helper waits for the list's adapter to have items
 * before tiles are located.
 */
package com.fentalix.screensaver.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.fentalix.screensaver.controler.content.BgResource;
import com.fentalix.screensaver.controler.content.ContentManager;
import com.fentalix.screensaver.host.AppDriver;
import com.fentalix.screensaver.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class BackgroundsTest {

	@Test
	public void aServersBackgroundIsChosenAppliedWithTheThemeAndDeleted() {
		AppDriver driver = Detail.open(0);
		Detail.download(driver);
		panel(driver);
		driver.look();
		// the first row: the album, then "meadow" and "dusk"
		driver.step("tap " + Detail.tile(driver, "bg_list", 2));
		assertEquals("dusk", RuntimeEnvironment.getApplication().getSharedPreferences("bgs_choose_xml", 0).getString("bgs_choose_id", null));

		// with the panel open, the theme is applied with the background, whose picture comes
		driver.step("tap sp_detail_main_button_apply_screen");
		Detail.until(driver, () -> driver.texts().contains("设置成功"));
		Detail.closeSetDialog(driver);
		// The test takes background resource 1 to be the dusk background picked at tile 2.
		File picture = new File(((BgResource) ContentManager.getInstance(driver.top()).getBgResources().get(1)).getBigPicturePath());
		assertTrue(picture.exists());

		// a long press on it asks, and OK deletes it
		driver.step("longtap " + Detail.tile(driver, "bg_list", 2));
		driver.look();
		// android:button1 is the dialog's positive button.
		driver.step("tap android:button1");
		assertFalse(picture.exists());
		assertEquals("undownloaded", ((BgResource) ContentManager.getInstance(driver.top()).getBgResources().get(1)).getDownloadStatus());
	}

	private static void panel(AppDriver driver) {
		driver.step("tap spdetail_message_layout_change_bg");
		ListView list = (ListView) driver.find("bg_list");
		// The adapter fills asynchronously, and the wait after it gives the rows time to lay out
		// before tile reads their positions.
		Detail.until(driver, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		driver.step("wait 500");
	}
}
