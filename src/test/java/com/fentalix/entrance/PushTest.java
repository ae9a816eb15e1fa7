package com.fentalix.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fentalix.screensaver.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

/** Job 2: list 1026 is pushed entry by entry, every ten ticks; a tap launches the pushed entry. */
@RunWith(HostRunner.class)
public class PushTest {

	private static String title(Notification notification) {
		return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
	}

	@Test
	public void tenTicksPushTheNextEntryAndItsTapLaunchesIt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

		// the start loads list 1026 and pushes its first entry
		Await.until("the first push", () -> notifications.getNotification(20140403) != null);
		assertEquals("Wallpapers of the week", title(notifications.getNotification(20140403)));

		for (int tick = 1; tick <= 9; tick++) {
			app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		}
		ShadowLooper.idleMainLooper();
		assertEquals("Wallpapers of the week", title(notifications.getNotification(20140403)));
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		ShadowLooper.idleMainLooper();
		Notification push = notifications.getNotification(20140403);
		assertEquals("Weather Plus", title(push));

		// the tap reaches EntranceBroadcast, which launches the app ad: its package is fetched and installed
		push.contentIntent.send();
		ShadowLooper.idleMainLooper();
		assertNull(notifications.getNotification(20140403));
		Intent[] install = new Intent[1];
		Await.until("the install of the pushed app", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("weather_plus.apk", install[0].getData().getLastPathSegment());
	}
}
