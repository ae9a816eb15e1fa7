/*
 * Drives the app from its start screen into the exit dialog, picks the app-ad entrance, and checks
 * that a tap downloads a package archive and sends it out as an install intent. It then fakes the
 * install with a PACKAGE_ADDED broadcast and checks that the installation log stores "5001" for
 * the package. Last, it calls the uninstall receiver directly to show that a replacing removal
 * keeps the record while a plain removal deletes it.
 */
package com.fentalix.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.fentalix.controler.tools.entry.ads.JustListenAdUninstall;
import com.fentalix.screensaver.host.AppDriver;
import com.fentalix.screensaver.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/** Job 4: the exit dialog's app-ad entry fetches the ad's package, installs it, and notes its install and uninstall. */
@RunWith(HostRunner.class)
public class AppAdTest {

	@Test
	public void appAdEntryDownloadsAndInstallsItsPackage() {
		Application app = RuntimeEnvironment.getApplication();
		AppDriver driver = new AppDriver().launch();
		driver.step("wait 3000");
		driver.step("tap screen_main_image_start");
		// The first back press opens the exit dialog and 取消 closes it; pressing back again reopens
		// the dialog on the entrance that follows.
		driver.step("key back");
		driver.step("click 取消");
		driver.step("key back"); // the next entrance of list 30: the app ad
		// The second visible text pins which entrance is on screen before it is tapped.
		assertEquals("Weather Plus: the forecast on your lock screen", driver.texts().get(1));
		driver.step("tap entrance_item_layout");

		// The download runs in the background, so the test polls until driver.outside holds an
		// intent and then takes its first entry as the install request.
		driver.waitFor("the package install", () -> !driver.outside.isEmpty());
		Intent install = driver.outside.get(0);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file behind the intent's data URI must exist and have content, which proves the
		// download finished and not just that the intent was built.
		assertTrue(new File(install.getData().getPath()).length() > 0);

		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.weatherplus";
		// The package is registered with Robolectric's package manager before the broadcast, so it
		// counts as installed when the broadcast is handled.
		shadowOf(app.getPackageManager()).installPackage(installed);
		driver.step("broadcast android.intent.action.PACKAGE_ADDED package:com.example.weatherplus");
		SharedPreferences log = app.getSharedPreferences("lf_myad_installation_log", Context.MODE_PRIVATE);
		assertEquals("5001", log.getString("package:com.example.weatherplus", null));

		// the manifest's receiver of removed packages notes the uninstall (Robolectric registers manifest
		// receivers by their actions alone, so a broadcast with data is handed to it here)
		Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.weatherplus"));
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(removed, 0);
		// receivers.get(0) assumes the uninstall receiver is the first match for this intent.
		assertEquals(JustListenAdUninstall.class.getName(), receivers.get(0).activityInfo.name);
		// an update of the app removes its old package with the replacing flag: that is no uninstall
		Intent replaced = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.weatherplus"));
		replaced.putExtra(Intent.EXTRA_REPLACING, true);
		// A new receiver instance is made for each delivery, so only the shared log carries over
		// between the two calls.
		new JustListenAdUninstall().onReceive(app, replaced);
		assertEquals("5001", log.getString("package:com.example.weatherplus", null));
		new JustListenAdUninstall().onReceive(app, removed);
		assertFalse(log.contains("package:com.example.weatherplus"));
	}
}
