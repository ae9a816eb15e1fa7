/*
 * Turns Wi-Fi on through Robolectric's WifiManager, opens the New tab, and clicks the entry
 * labelled "Wi-Fi: on". It checks that the click turned Wi-Fi off and that the label now reads
 * "Wi-Fi: off". The label follows the state set before launch, so setWifiEnabled(true) must come
 * first.
 */
package com.fentalix.entrance;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.fentalix.screensaver.host.AppDriver;
import com.fentalix.screensaver.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Job 3: the New tab's list shows list 777's tool entrance ("wifi"), and the tool works. */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolEntranceTest {

	@Test
	public void theNewTabShowsTheWifiSwitch() {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		AppDriver driver = new AppDriver().launch();
		driver.step("wait 3000");
		driver.step("tap screen_main_image_start");
		driver.step("click New");
		// The list fills after a delay; the wait lets the tool entrance appear before it is
		// clicked by its text.
		driver.step("wait 1000");
		driver.look();
		driver.step("click Wi-Fi: on");
		assertFalse(wifi.isWifiEnabled());
		driver.look();
		assertTrue(driver.texts().contains("Wi-Fi: off"));
	}
}
