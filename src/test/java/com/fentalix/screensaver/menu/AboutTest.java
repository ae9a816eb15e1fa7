/*
 * Walks the About screen opened from the main screen's title. It checks the version text, the
 * intents that three share rows send outside the app, and the Bluetooth share screen's share,
 * settings and home buttons. It also checks the update row, whose answer ends up as a dialog on
 * the main screen. Outgoing intents are read from the application's record of started activities,
 * not from the screen.
 */
package com.fentalix.screensaver.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.fentalix.screensaver.host.AppDriver;
import com.fentalix.screensaver.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 3: from the main screen, About shows the version and its rows act; BluetoothShare shares the app, opens settings, goes home. */
@RunWith(HostRunner.class)
public class AboutTest {

	/** Taps the view and takes the intent it started outside the app (unwrapping a chooser). */
	static Intent started(AppDriver driver, String id) {
		// The click goes straight to the view, and the next started intent is taken before settle
		// runs. A chooser wraps the real intent in EXTRA_INTENT, which is returned in its place.
		// The view must start an activity, or intent is null at getAction.
		driver.find(id).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		driver.settle();
		return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
	}

	@Test
	public void rowsAct() {
		AppDriver driver = new AppDriver().launch();
		driver.step("wait 3000");
		driver.step("tap screen_main_image_start");
		driver.step("tap tabview_text_app_name");
		assertEquals("1.0", ((TextView) driver.find("about_text_project_version_values")).getText().toString());

		// Each share row is checked by one feature of its intent: the ending of the shared text,
		// the MIME type of an installable package, or the data URI.
		assertTrue(started(driver, "about_layout_share_micro_channel").getStringExtra(Intent.EXTRA_TEXT).endsWith("shareApk.html?source=weixin"));
		assertEquals("application/vnd.android.package-archive", started(driver, "about_layout_share_install_apk").getType());
		assertEquals("http://203.0.113.1/attention.html", started(driver, "about_layout_share_attention").getDataString());

		driver.step("tap about_layout_share_bluetooth");
		assertEquals("BluetoothShare", driver.top().getClass().getSimpleName());
		assertEquals("application/vnd.android.package-archive", started(driver, "bluetooth_share_layout").getType());
		driver.step("tap bluetooth_share_layout_settings");
		assertEquals("SettingsActivity", driver.top().getClass().getSimpleName());
		// BACK from settings returns to About, where the Bluetooth row is tapped again to reach
		// the home button.
		driver.step("key back");
		driver.step("tap about_layout_share_bluetooth");
		driver.step("tap bluetooth_share_layout_home");
		assertEquals("WelcomeActivity", driver.top().getClass().getSimpleName());
		// BACK from the welcome screen returns to About, whose update row is tapped next.
		driver.step("key back");

		// the update row leaves the answer to the main screen: the stand-in server offers version 2
		driver.step("tap about_layout_updates_message");
		// The toast shows at once. After the wait, the main screen is on top with an AlertDialog
		// showing.
		assertEquals("Checking for a new version…", ShadowToast.getTextOfLatestToast());
		driver.step("wait 1000");
		assertEquals("MainActivity", driver.top().getClass().getSimpleName());
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
	}
}
