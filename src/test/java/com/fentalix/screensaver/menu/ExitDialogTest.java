/*
 * Checks the exit dialog that BACK opens on the main screen: its texts with an entrance line,
 * cancel closing it while MainActivity stays, and the exit button ending the process with status
 * 0. button finds the dialog's buttons by their text in the current screen's view tree.
 * AppDriver.exitStatus runs the exit click and gives back the status it ended with.
 */
package com.fentalix.screensaver.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fentalix.screensaver.host.AppDriver;
import com.fentalix.screensaver.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Job 4: BACK on the main screen shows the exit dialog with an entrance of list 30; cancel stays, exit ends the app. */
@RunWith(HostRunner.class)
public class ExitDialogTest {

	/**
	 * Searches the view tree depth-first for a Button whose text matches exactly. It returns the
	 * first match in child order, or null when there is none.
	 */
	static Button button(View view, String text) {
		if (view instanceof Button && text.equals(((TextView) view).getText().toString())) return (Button) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = button(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void backShowsTheDialogAndExitEnds() {
		AppDriver driver = new AppDriver().launch();
		driver.step("wait 3000");
		driver.step("tap screen_main_image_start");
		driver.step("key back");
		// The list fixes both the texts and their order: the title, the entrance, then the two
		// buttons.
		assertEquals(Arrays.asList("确定退出吗？", "More wallpapers online", "退出", "取消"), driver.texts());
		button(driver.screen(), "取消").performClick();
		driver.settle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("MainActivity", driver.top().getClass().getSimpleName());

		driver.step("key back");
		// A second BACK shows a different entrance in the same slot, at index 1.
		assertEquals("Weather Plus: the forecast on your lock screen", driver.texts().get(1)); // the next entrance
		Integer exit = AppDriver.exitStatus(() -> {
			button(driver.screen(), "退出").performClick();
			driver.settle(); // MainActivity ends: its onDestroy exits
		});
		// The status is checked to be non-null before its value, so a click that did not exit
		// fails here.
		assertNotNull(exit);
		assertEquals(0, exit.intValue());
	}
}
