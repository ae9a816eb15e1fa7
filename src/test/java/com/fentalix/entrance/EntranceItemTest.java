/*
 * Opens the exit dialog from the main screen, waits for the list entrance's image to load into its
 * ImageView, then taps the entrance. It checks that a web screen opens on a page whose path ends
 * in /files/pages/more.html. NATIVE graphics mode makes Robolectric draw with real graphics, so
 * the downloaded image is decoded and shown.
 */
package com.fentalix.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.fentalix.screensaver.host.AppDriver;
import com.fentalix.screensaver.host.HostRunner;
import com.fentalix.tool.view.LFWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** Job 3: list 30's entrance in the exit dialog shows its image once downloaded; a tap opens the entry. */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EntranceItemTest {

	@Test
	public void listThirtyEntranceShowsItsImageAndOpens() {
		AppDriver driver = new AppDriver().launch();
		driver.step("wait 3000");
		driver.step("tap screen_main_image_start");
		driver.step("key back");
		ImageView image = (ImageView) driver.find("entrance_item_image");
		// The image arrives asynchronously, so the test polls for a drawable instead of asserting
		// as soon as the dialog opens.
		driver.waitFor("the entrance image", () -> image.getDrawable() != null);
		driver.look();

		driver.step("tap entrance_item_layout");
		assertEquals(LFWebActivity.class, driver.top().getClass());
		// Only the end of the path is checked, so the assertion does not depend on the host part
		// of the URL.
		assertTrue(driver.top().getIntent().getStringExtra("showUri").endsWith("/files/pages/more.html"));
	}
}
