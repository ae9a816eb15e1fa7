/*
 * Checks the update flow. With use mode 3 set before launch, the main screen checks by itself and
 * offers version 2. The dialog's positive button downloads it, while MainActivity writes the
 * progress into notification 0. Then the stub.update.dir property points the check at a folder
 * with nothing newer, and the panel's update button ends in a latest-version toast. A receiver the
 * test registers for screen_update_progress records the text of notification 0 on each progress
 * broadcast.
 */
package com.fentalix.screensaver.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fentalix.da.wrapper.DaEngine;
import com.fentalix.screensaver.host.AppDriver;
import com.fentalix.screensaver.host.HostRunner;
import com.fentalix.tool.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 2: the welcome-started main screen checks for a newer version and offers it; "update"
 * downloads it with its progress in notification 0; with nothing newer, the user's check toasts it.
 */
@RunWith(HostRunner.class)
public class UpdateCheckTest {

	/** The text of notification 0, or null when there is none. */
	static String notification(Application app) {
		// Robolectric's shadow of the NotificationManager gives the notification posted under id
		// 0. Its RemoteViews are applied into a throwaway FrameLayout, so the text of
		// nofification_text_download can be read.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		return n == null ? null : ((TextView) n.contentView.apply(app, new FrameLayout(app))
				.findViewById(ResourceUtil.getId(app, "nofification_text_download"))).getText().toString();
	}

	@Test
	public void checkOffersDownloadsAndToasts() {
		final Application app = RuntimeEnvironment.getApplication();
		// The mode is set before launch, so the main screen already reads it when it starts.
		DaEngine.getInstance(app).setUseMode(3); // the mode whose main screen checks by itself and shows the panel's update button
		AppDriver driver = new AppDriver().launch();
		driver.step("wait 3000");
		driver.step("tap screen_main_image_start");
		driver.step("wait 1000");
		assertTrue(driver.texts().contains("Version 2: faster lock screen and new themes."));

		// after MainActivity's receiver has shown each progress, note what notification 0 says
		final List<String> progress = new ArrayList<>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				progress.add(notification(app));
			}
		}, new IntentFilter("screen_update_progress"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		driver.step("wait 2000");
		// Only the last recorded text is checked, which must read 100% when the download is done.
		assertEquals("100%", progress.get(progress.size() - 1));
		assertNull(notification(app)); // the download's end takes it away

		// The property points the update check at a folder with no newer version. It is cleared in
		// finally, so later tests in the same JVM get the default answer.
		System.setProperty("stub.update.dir", "stubs/data/update-none");
		try {
			driver.step("tap tabview_image_menu");
			driver.step("tap btn_layout_update");
			assertEquals("Checking for a new version…", ShadowToast.getTextOfLatestToast());
			driver.step("wait 1000");
			assertEquals("You have the latest version", ShadowToast.getTextOfLatestToast());
		} finally {
			System.clearProperty("stub.update.dir");
		}
	}
}
