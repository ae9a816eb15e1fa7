/*
 * Runs the embedded ad SDK's banner, slide bar, download and counting paths under Robolectric.
 * Results are read from the window manager's views, started intents, notifications and the SDK's
 * databases. The SDK keeps singletons, static fields and a monitor thread, so newProcess clears
 * them before each test to make each test behave like a new process. waitFor and idle move both
 * real time (for the SDK's threads) and the main looper's clock (for its handlers) in 50 ms steps.
 * Tests start the SDK either from the main screen or with Runner.start.
 */
package com.syrovio.sbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fentalix.screensaver.host.AppDriver;
import com.fentalix.screensaver.host.HostRunner;
import com.syrovio.sbs.version9.database.ActiveLogDb;
import com.syrovio.sbs.version9.database.ActiveLogEntry;
import com.syrovio.sbs.version9.database.AdShowCountDb;
import com.syrovio.sbs.version9.database.UnlikeCountDb;
import com.syrovio.sbs.version9.services.BannerView;
import com.syrovio.sbs.version9.services.ForegroundMonitor;
import com.syrovio.sbs.version9.services.PopupManager;
import com.syrovio.sbs.version9.services.PopupService;
import com.syrovio.sbs.version9.services.PromptManager;
import com.syrovio.sbs.version9.services.CurrentDownload;
import com.syrovio.sbs.version9.util.SettingsStore;
import com.syrovio.sbs.version9.services.SlideAdLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** The embedded ad SDK on the stand-in ad server (stubs/data/ads: ad 1 "Weather" weighs most). */
@RunWith(HostRunner.class)
public class AdSdkTest {
	/**
	 * JUnit makes a new instance for each test, so this field is read again for every test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** Each test is a new process of the app: the SDK's process-wide state from the last test goes. */
	@Before
	public void newProcess() throws Exception {
		// Reads the monitor's private "thread" field; interrupting it and joining for up to 10 s
		// keeps an old thread from touching the state reset below.
		Thread monitor = ReflectionHelpers.getField(ForegroundMonitor.getInstance(), "thread");
		if (monitor != null) {
			monitor.interrupt();
			monitor.join(10000);
		}
		// With "instance" set to null, the next getInstance builds a new object instead of
		// returning the last test's.
		for (Class<?> type : new Class<?>[] { ForegroundMonitor.class, ActiveLogDb.class, AdShowCountDb.class, UnlikeCountDb.class, SettingsStore.class }) {
			ReflectionHelpers.setStaticField(type, "instance", null);
		}
		for (String field : new String[] { "config", "blackList", "ads", "popup" }) {
			ReflectionHelpers.setStaticField(PopupManager.class, field, null);
		}
		for (String field : new String[] { "windowManager", "currentBanner", "pendingTasks", "currentTask" }) {
			ReflectionHelpers.setStaticField(PromptManager.class, field, null);
		}
		// These two are primitives, so they are reset to false and 0 rather than null.
		ReflectionHelpers.setStaticField(PromptManager.class, "downloadingImage", false);
		ReflectionHelpers.setStaticField(PromptManager.class, "lastReloadTime", 0L);
		CurrentDownload.progressNotification = null;
	}

	@Test
	public void bannerShowsTheHeaviestAdFromTheStart() throws Exception {
		// The main screen starts the SDK for an unlicensed user coming from the welcome screen.
		AppDriver driver = new AppDriver().launch();
		driver.step("wait 3000");
		driver.step("tap screen_main_image_start");
		BannerView banner = waitFor(() -> window(BannerView.class), 20000);
		assertTrue(banner.getWidthPx() > 0);
		// Ad 1's show count has risen, so the banner's show was counted for that ad.
		assertTrue(AdShowCountDb.getInstance(app).getShowCount(1) >= 1);
	}

	@Test
	public void useNowDownloadsWithProgressAndInstalls() throws Exception {
		Runner.start(app);
		// false taps the right half, which is "use now".
		tapPrompt(waitFor(() -> window(BannerView.class), 20000), false);
		Intent install = waitFor(() -> shadowOf(app).getNextStartedActivity(), 20000);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("/weather.apk"));
		Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("Weather下载完成,点击安装", done.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertTrue(done.extras.getInt(Notification.EXTRA_PROGRESS_MAX) > 0);
		// Progress equal to its maximum means the notification reports a finished download.
		assertEquals(done.extras.getInt(Notification.EXTRA_PROGRESS_MAX), done.extras.getInt(Notification.EXTRA_PROGRESS));

		// a tap on the notification: InstallActivity cancels it and starts the install again
		Intent tap = shadowOf(done.contentIntent).getSavedIntent();
		// Only create is run, which is enough for the activity to cancel the notification and
		// restart the install.
		Robolectric.buildActivity(InstallActivity.class, tap).create();
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		assertEquals(install.getData(), shadowOf(app).getNextStartedActivity().getData());
	}

	@Test
	public void postponeClosesTheBannerAndCounts() throws Exception {
		Runner.start(app);
		tapPrompt(waitFor(() -> window(BannerView.class), 20000), true);
		// Gives the close handlers 100 ms to remove the banner.
		idle(100);
		assertNull(window(BannerView.class));
		// A postpone counts once as an unlike and once as a close for ad 1.
		assertEquals(1, UnlikeCountDb.getInstance(app).getUnlikeCount(1));
		assertEquals(1, log(1).closeNum);
	}

	@Test
	public void slideBarRotatesAndCloses() throws Exception {
		Runner.start(app);
		// The SDK's started service is taken from the shadow and then built and started by hand,
		// because a started service is only recorded here and does not run on its own.
		Robolectric.buildService(PopupService.class, waitFor(() -> shadowOf(app).getNextStartedService(), 10000)).create().startCommand(0, 1);
		// The bar the SDK shows now (an earlier test's service may have left one of its own).
		SlideAdLayout bar = waitFor(() -> ReflectionHelpers.getStaticField(PopupManager.class, "popup"), 10000);
		assertEquals(View.VISIBLE, bar.getChildAt(0).getVisibility());
		// After 16 s the bar has moved on: its first child is hidden and its second is shown.
		idle(16000);
		assertEquals(View.GONE, bar.getChildAt(0).getVisibility());
		assertEquals(View.VISIBLE, bar.getChildAt(1).getVisibility());

		bar.getChildAt(3).performClick(); // the close button (after the three ads)
		// Returns Boolean.TRUE or null, because waitFor treats null as "not yet".
		waitFor(() -> bar.getParent() == null && !windows().contains(bar) ? Boolean.TRUE : null, 5000);
		assertEquals(1, log(2).closeNum);
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp-mdpi")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void slideBarShowsOnAWideScreenDespiteAnImageThatDoesNotDecode() throws Exception {
		Runner.start(app);
		// ad 3's stored image is no picture
		Files.write(new File(app.getExternalFilesDir(null), "sbs/ad_3.img").toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));
		Robolectric.buildService(PopupService.class, waitFor(() -> shadowOf(app).getNextStartedService(), 10000)).create().startCommand(0, 1);
		SlideAdLayout bar = waitFor(() -> ReflectionHelpers.getStaticField(PopupManager.class, "popup"), 10000);
		// 800 dp at mdpi is 800 px, the full width set by this test's @Config.
		assertEquals(800, bar.getWidthPx());
		assertTrue(windows().contains(bar));
	}

	@Test
	public void countsAreInTheDatabase() throws Exception {
		Runner.start(app);
		tapPrompt(waitFor(() -> window(BannerView.class), 20000), false);
		waitFor(() -> shadowOf(app).getNextStartedActivity(), 20000);
		// One "use now" tap records one show, one successful download and one install start for ad
		// 1.
		ActiveLogEntry entry = log(1);
		assertEquals(1, entry.showNum);
		assertEquals(1, entry.dloadSucNum);
		assertEquals(1, entry.stInstallNum);
	}

	private ActiveLogEntry log(int adId) {
		// A linear scan that returns the first entry for the ad, or null if there is none.
		for (Object entry : ActiveLogDb.getInstance(app).getAllLogs()) {
			if (((ActiveLogEntry) entry).adId == adId) {
				return (ActiveLogEntry) entry;
			}
		}
		return null;
	}

	/** A person's tap on the banner's prompt bar: its left ("postpone") or right ("use now") half. */
	private static void tapPrompt(BannerView banner, boolean left) {
		// Child 1 is the prompt bar; the events go straight to it, not through the banner.
		View prompt = banner.getChildAt(1);
		// For example, a 480-pixel-wide banner gives x = 120 for the left half and 360 for the
		// right; y = 2 stays near the top of the bar.
		float x = left ? banner.getWidthPx() / 4f : banner.getWidthPx() * 3 / 4f;
		long now = SystemClock.uptimeMillis();
		prompt.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 2, 0));
		// The up comes 50 ms after the down at the same point, so the pair reads as a tap.
		prompt.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 2, 0));
	}

	private List<View> windows() {
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	/** The newest window of that type (an earlier test's may still be listed). */
	private <T extends View> T window(Class<T> type) {
		// Keeps the last match, because a newer window is listed after older ones.
		T found = null;
		for (View view : windows()) {
			if (type.isInstance(view)) {
				found = type.cast(view);
			}
		}
		return found;
	}

	/** Lets time pass: real time for the SDK's threads, the main looper's clock for its handlers. */
	private static void idle(long ms) throws InterruptedException {
		// Moves in 50 ms steps, so a length that is not a multiple rounds up: 120 ms runs 3 steps,
		// or 150 ms.
		for (long passed = 0; passed < ms; passed += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/**
	 * Calls once before each wait, so a value that is already there returns at once. After about
	 * ms / 50 tries it throws AssertionError.
	 */
	private static <T> T waitFor(Callable<T> what, long ms) throws Exception {
		for (long passed = 0; passed < ms; passed += 50) {
			T value = what.call();
			if (value != null) {
				return value;
			}
			idle(50);
		}
		throw new AssertionError("nothing after " + ms + " ms");
	}
}
