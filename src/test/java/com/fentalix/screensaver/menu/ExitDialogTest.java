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

import java.security.Permission;
import java.util.Arrays;

/** Job 4: BACK on the main screen shows the exit dialog with an entrance of list 30; cancel stays, exit ends the app. */
@RunWith(HostRunner.class)
public class ExitDialogTest {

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

	/** What System.exit would have done. */
	static class Exit extends SecurityException {
		final int status;

		Exit(int status) {
			this.status = status;
		}
	}

	@Test
	@SuppressWarnings("removal")
	public void backShowsTheDialogAndExitEnds() {
		AppDriver driver = new AppDriver().launch();
		driver.step("wait 3000");
		driver.step("tap screen_main_image_start");
		driver.step("key back");
		assertEquals(Arrays.asList("确定退出吗？", "More wallpapers online", "退出", "取消"), driver.texts());
		button(driver.screen(), "取消").performClick();
		driver.settle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("MainActivity", driver.top().getClass().getSimpleName());

		driver.step("key back");
		assertEquals("Weather Plus: the forecast on your lock screen", driver.texts().get(1)); // the next entrance
		Exit exit = null;
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new Exit(status);
			}
		});
		try {
			button(driver.screen(), "退出").performClick();
			driver.settle(); // MainActivity ends: its onDestroy exits
		} catch (RuntimeException e) {
			for (Throwable t = e; t != null && exit == null; t = t.getCause()) {
				if (t instanceof Exit) exit = (Exit) t;
			}
		} finally {
			System.setSecurityManager(null);
		}
		assertNotNull(exit);
		assertEquals(0, exit.status);
	}
}
