/*
 * Starts the app and watches the notification with id 20140403, which carries the pushed entries.
 * The first push appears right after the start; its title must stay the same through nine
 * TIME_TICK broadcasts and change on the tenth. Sending the second push's content intent must
 * clear the notification and send out an install intent for the pushed app's archive.
 */
package com.fentalix.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fentalix.screensaver.host.AppDriver;
import com.fentalix.screensaver.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** Job 2: with the app started, list 1026 is pushed entry by entry, every ten ticks; a tap launches the pushed entry. */
@RunWith(HostRunner.class)
public class PushTest {

	private static String title(Notification notification) {
		// String.valueOf turns a missing title into "null" instead of throwing, so a notification
		// without a title fails the equality check rather than erroring.
		return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
	}

	@Test
	public void tenTicksPushTheNextEntryAndItsTapLaunchesIt() throws Exception {
		ShadowNotificationManager notifications = shadowOf((NotificationManager)
				RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
		AppDriver driver = new AppDriver().launch();
		driver.step("wait 3000");
		driver.step("tap screen_main_image_start");
		// the start loads list 1026 and pushes its first entry
		driver.waitFor("the first push", () -> notifications.getNotification(20140403) != null);
		assertEquals("Wallpapers of the week", title(notifications.getNotification(20140403)));

		// Nine ticks are one short of the interval, so the title must still be the first entry's;
		// the tenth tick below brings the next push.
		for (int tick = 1; tick <= 9; tick++) {
			driver.step("broadcast android.intent.action.TIME_TICK");
		}
		assertEquals("Wallpapers of the week", title(notifications.getNotification(20140403)));
		driver.step("broadcast android.intent.action.TIME_TICK");
		Notification push = notifications.getNotification(20140403);
		assertEquals("Weather Plus", title(push));

		// the tap reaches EntranceBroadcast, which launches the app ad: its package is fetched and installed
		push.contentIntent.send();
		// Sending the PendingIntent only queues the broadcast, so the driver is settled before the
		// notification and the install are checked.
		driver.settle();
		assertNull(notifications.getNotification(20140403));
		driver.waitFor("the install of the pushed app", () -> !driver.outside.isEmpty());
		Intent install = driver.outside.get(0);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// Only the file name of the install URI is checked, not the folder it was saved in.
		assertEquals("weather_plus.apk", install.getData().getLastPathSegment());
	}
}
