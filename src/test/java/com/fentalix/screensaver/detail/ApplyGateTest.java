/*
 * Opens the paid theme Candy Hearts, downloads it and tries to apply it while counting
 * "screen_set_start" broadcasts. Without points the apply is refused with a toast, no theme is
 * marked applied and ad_use_right's use_mode is 1. After 40 points are given, the same tap applies
 * 1003, sends one broadcast, sets use_mode to 3 and shows the success dialog, and coming back from
 * the preview must not apply it again. The second test, run with an app that names no offer wall,
 * expects a direct apply; tests run in name order.
 */
package com.fentalix.screensaver.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fentalix.da.wrapper.DaEngine;
import com.fentalix.da.wrapper.offerwall.SubDaPlatform;
import com.fentalix.screensaver.controler.content.ResourcePaths;
import com.fentalix.screensaver.host.AppDriver;
import com.fentalix.screensaver.host.HostRunner;
import com.fentalix.screensaver.view.content.activity.DetailBroadCast;
import com.fentalix.screensaver.view.saver.extend.ScreenPreviewActivity;
import com.fentalix.screensaver.view.saver.extend.ScreenSaverApplication;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/** Apply, behind the points gate of the offer wall named in the app's configuration. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ApplyGateTest {

	@Test
	public void aPaidThemeIsRefusedWithoutPointsAndAppliedOnceAfterPointsAreGiven() {
		Context app = RuntimeEnvironment.getApplication();
		AtomicInteger sets = new AtomicInteger();
		// The receiver is registered before the detail screen opens, so no broadcast from either
		// apply attempt can be missed.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				sets.incrementAndGet();
			}
		}, new IntentFilter("screen_set_start"));
		AppDriver driver = Detail.open(2);
		Detail.download(driver);

		driver.step("tap sp_detail_main_button_apply_screen");
		driver.waitMs(1000);
		assertEquals("积分不足", Detail.toast());
		assertNull(Detail.applied());
		assertEquals(0, sets.get());
		assertEquals(1, app.getSharedPreferences("ad_use_right", 0).getInt("use_mode", 0));

		// Forty points match the theme's price: 20 units at 2 points a unit, as the detail screen
		// shows.
		SubDaPlatform.givePoints(40);
		driver.step("tap sp_detail_main_button_apply_screen");
		// Waits for three signs together: the id marked as applied, the screen still running, and
		// modules.xml present in the apply folder, so the assertions below do not race the copy.
		Detail.until(driver, () -> "1003".equals(Detail.applied()) && !driver.top().isFinishing()
				&& new File(ResourcePaths.getApplyFilePath(app), "modules.xml").exists());
		// the wait dialog shows an entry for 2 s, then the "set" dialog
		driver.waitMs(3000);
		driver.look();
		assertEquals("1003", Detail.applied());
		assertEquals(1, sets.get());
		// use_mode moves from 1 on the refusal to 3 after the paid apply.
		assertEquals(3, app.getSharedPreferences("ad_use_right", 0).getInt("use_mode", 0));
		assertTrue(driver.texts().contains("设置成功"));

		// the claimed task is not applied again when the screen comes back (from the preview)
		Detail.closeSetDialog(driver);
		driver.step("tap sp_detail_main_button_broswer");
		Detail.until(driver, () -> driver.top() instanceof ScreenPreviewActivity);
		driver.step("key back");
		Detail.until(driver, () -> driver.top() instanceof DetailBroadCast);
		driver.waitMs(1000);
		assertEquals(DetailBroadCast.class, driver.top().getClass());
		// A count still at 1 after returning from the preview shows that resuming the detail
		// screen does not apply the theme again.
		assertEquals(1, sets.get());
	}

	/** The app, with no offer wall named in its configuration ("0"). */
	public static class WithoutOfferWall extends ScreenSaverApplication {
		@Override
		public void onCreate() {
			// The meta-data is changed before super.onCreate, so anything the app reads at
			// start-up already sees "0".
			config(this).putString("FIRST_DA_TYPE", "0");
			super.onCreate();
		}
	}

	@Test
	@Config(application = WithoutOfferWall.class)
	public void withoutAnOfferWallEveryThemeIsGranted() {
		AppDriver driver = Detail.open(2);
		Detail.download(driver);
		driver.step("tap sp_detail_main_button_apply_screen");
		Detail.until(driver, () -> "1003".equals(Detail.applied()));
		assertEquals("1003", Detail.applied());
		// the engine, a singleton, outlives the test: it gets the offer wall back for the next tests
		config(driver.top()).putString("FIRST_DA_TYPE", "offerwall");
		// The engine is re-initialized with the restored configuration so that later test classes
		// start with the offer wall.
		DaEngine.getInstance(driver.top()).init(driver.top(), null);
	}

	private static android.os.Bundle config(Context app) {
		// Returns the meta-data Bundle from the package record that Robolectric keeps; the tests
		// put values into it to change the configuration the app reads.
		return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
	}
}
