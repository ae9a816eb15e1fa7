/*
 * Opens Panda Nap's detail screen from the Hot list, taps "more" to reach the main screen, opens
 * the second tile of the list there, and presses back. It checks that back lands on the main
 * screen.
 */
package com.fentalix.screensaver.detail;

import static org.junit.Assert.assertEquals;

import com.fentalix.screensaver.host.AppDriver;
import com.fentalix.screensaver.host.HostRunner;
import com.fentalix.screensaver.view.content.activity.DetailBroadCast;
import com.fentalix.screensaver.view.content.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w480dp-h800dp-mdpi")
public class BackTest {

	@Test
	public void moreAndBackLeaveTheScreenOpenedFromAList() {
		AppDriver driver = Detail.open(0);
		driver.step("tap sp_detail_main_view_more");
		assertEquals(MainActivity.class, driver.top().getClass());
		// Detail.tile turns index 1 into the centre of the second tile in the first row.
		driver.step("tap " + Detail.tile(driver, "class_list_resource", 1));
		assertEquals(DetailBroadCast.class, driver.top().getClass());
		driver.step("key back");
		assertEquals(MainActivity.class, driver.top().getClass());
	}
}
