package com.fentalix.screensaver.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.fentalix.screensaver.host.AppDriver;
import com.fentalix.screensaver.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundsTest {

	@Test
	public void thePanelShowsTheServersBackgroundsAndOneIsChosen() {
		AppDriver driver = Detail.open("-3", 0);
		Detail.download(driver);
		driver.step("tap spdetail_message_layout_change_bg");
		ListView list = (ListView) driver.find("bg_list");
		Detail.until(driver, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		driver.waitMs(500);
		driver.look();
		// the first row: the album, then "meadow" and "dusk"; the third tile is "dusk"
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, list.getWidth() * 5 / 6f, 10, 0));
		list.performItemClick(list.getChildAt(0), 0, 0);
		driver.settle();
		assertEquals("dusk", RuntimeEnvironment.getApplication().getSharedPreferences("bgs_choose_xml", 0).getString("bgs_choose_id", null));

		// closing the panel: back
		driver.step("key back");
		driver.waitMs(500);
		assertTrue(Detail.shown(driver, "spdetail_main_middle_gallery"));
	}
}
