package com.fentalix.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.fentalix.controler.tools.entry.ads.JustListenAdUninstall;
import com.fentalix.entrance.view.freedom.EntranceItem;
import com.fentalix.screensaver.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;

/** Job 4: an app-ad entry fetches the ad's info and package, installs it, and notes its install and uninstall. */
@RunWith(HostRunner.class)
public class AppAdTest {

	@Test
	public void appAdEntryDownloadsAndInstallsItsPackage() {
		Application app = RuntimeEnvironment.getApplication();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new EntranceItem(activity, EntranceItemTest.entry(activity, "30", "30_1")).takeView().performClick();

		Intent[] install = new Intent[1];
		Await.until("the package install", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertTrue(new File(install[0].getData().getPath()).length() > 0);

		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.weatherplus";
		shadowOf(app.getPackageManager()).installPackage(installed);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.weatherplus")));
		ShadowLooper.idleMainLooper();
		SharedPreferences log = app.getSharedPreferences("lf_myad_installation_log", Context.MODE_PRIVATE);
		assertEquals("5001", log.getString("package:com.example.weatherplus", null));

		// the manifest's receiver of removed packages notes the uninstall (Robolectric registers manifest
		// receivers by their actions alone, so a broadcast with data is handed to it here)
		Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.weatherplus"));
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(removed, 0);
		assertEquals(JustListenAdUninstall.class.getName(), receivers.get(0).activityInfo.name);
		new JustListenAdUninstall().onReceive(app, removed);
		assertFalse(log.contains("package:com.example.weatherplus"));
	}
}
