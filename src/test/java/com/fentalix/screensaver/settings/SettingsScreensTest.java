/*
 * Walks the settings, password settings and more-settings screens from the main screen. It taps
 * each row, checks the screen or dialog the row opens, and checks that values survive leaving and
 * reopening a screen. opens taps a row, checks the exact activity class and goes back, so several
 * calls in a row all start from the same screen. checked and find read the state of a row's
 * CompoundButton. Intents sent outside the app are read from driver.outside.
 */
package com.fentalix.screensaver.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.fentalix.controler.tools.settings.SettingsStore;
import com.fentalix.screensaver.host.AppDriver;
import com.fentalix.screensaver.host.HostRunner;
import com.fentalix.screensaver.view.content.activity.LockPatternSetActivity;
import com.fentalix.screensaver.view.content.activity.MainActivity;
import com.fentalix.screensaver.view.content.activity.PasswordNumberActivity;
import com.fentalix.screensaver.view.content.activity.PasswordSettingsActivity;
import com.fentalix.screensaver.view.content.activity.SettingsActivity;
import com.fentalix.screensaver.view.content.activity.SettingsHomeActivity;
import com.fentalix.screensaver.view.content.activity.settings.LoadVoiceInstall;
import com.fentalix.screensaver.view.content.activity.settings.MoreSettings;
import com.fentalix.tool.view.LFWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 2, 3 and 5: from the start, the settings, password settings and more settings screens. */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsScreensTest {

	AppDriver driver;

	@Before
	public void start() {
		driver = new AppDriver().launch();
		driver.step("wait 3000");
		driver.step("tap screen_main_image_start");
	}

	static SettingsStore store() {
		return SettingsStore.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * Throws NullPointerException if the row holds no CompoundButton.
	 */
	boolean checked(String row) {
		return find(driver.find(row), CompoundButton.class).isChecked();
	}

	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Opens the row's screen, checks it and goes back. */
	void opens(String row, Class<?> screen) {
		driver.step("tap " + row);
		assertEquals(screen, driver.top().getClass());
		driver.step("key back");
	}

	@Test
	public void settingsRowsChangeAndKeepTheirValues() {
		driver.step("tap tabview_layout_settings");
		assertEquals(SettingsActivity.class, driver.top().getClass());
		driver.look();
		// the music plug-in row shows: the player's entry list ships with the app
		assertEquals(View.VISIBLE, driver.find("setting_music_plug").getVisibility());
		// the random lock row is only for the other package names and use mode 3
		assertEquals(View.GONE, driver.find("setting_lock_screen_random").getVisibility());

		// Each entry pairs a row id with the SettingsStore key that row writes.
		String[][] checks = {{"setting_shake_switcher", "shake_switcher"}, {"setting_music", "music_switcher"},
				{"setting_status_bar", "status_bar"}, {"setting_close_screen", "close_screen"},
				{"setting_screensaver_switcher", "screensaver_switcher"}};
		// Each row's starting state is recorded, so the test holds whatever the defaults are:
		// every tap must flip it.
		boolean[] before = new boolean[checks.length];
		for (int i = 0; i < checks.length; i++) {
			before[i] = checked(checks[i][0]);
			driver.step("tap " + checks[i][0]);
			assertEquals(!before[i], checked(checks[i][0]));
		}
		driver.step("tap setting_sound_switcher");
		driver.step("click Always");
		driver.step("tap setting_weather_city");
		// Types straight into the first EditText of the current screen, which is the city dialog
		// opened by the previous tap.
		find(driver.screen(), EditText.class).setText("Hangzhou");
		driver.step("click OK");
		driver.look();

		// the values are kept: the settings screen opened again shows them
		driver.step("key back");
		// Back from the settings screen returns to MainActivity; tapping the tab again builds a
		// new settings screen from the stored values.
		assertEquals(MainActivity.class, driver.top().getClass());
		driver.step("tap tabview_layout_settings");
		for (int i = 0; i < checks.length; i++) {
			assertEquals(!before[i], checked(checks[i][0]));
			assertEquals(!before[i], store().getBoolean(checks[i][1]));
		}
		assertTrue(driver.texts().contains("Always"));
		assertTrue(driver.texts().contains("Hangzhou"));
		driver.look();

		// the lock types: none at once, pattern and number through their screens, voice without its app
		driver.step("tap setting_lock_no");
		assertEquals("lock_password_no", store().getSelected("lock_password_group"));
		opens("setting_lock_nine", LockPatternSetActivity.class);
		opens("setting_lock_number", PasswordNumberActivity.class);
		// Without the speech app installed, the voice row leads to LoadVoiceInstall.
		opens("setting_lock_voice", LoadVoiceInstall.class);

		// notifications with the accessibility service off: the dialog leads to its settings; the phone's lock guide
		driver.step("tap setting_help_function_selector");
		driver.look();
		// The button label is looked up by resource name, so the click follows the app's own
		// string whatever it says.
		driver.step("click " + driver.top().getString(com.fentalix.tool.ResourceUtil.getStringId(driver.top(), "settings_open_help_guide_sure")));
		driver.step("tap setting_system_screensaver_switcher");
		// Index 0 and 1 assume this test sent nothing outside the app earlier: the accessibility
		// settings come first, then the security settings.
		assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, driver.outside.get(0).getAction());
		assertEquals(Settings.ACTION_SECURITY_SETTINGS, driver.outside.get(1).getAction());
	}

	@Test
	public void passwordSettingsOffersTheFourLockTypes() {
		// Sets the number lock beforehand, so the password screen must show its row checked when
		// it opens.
		store().putString("lock_password_group", "lock_password_number");
		driver.step("tap tabview_image_menu");
		driver.step("tap btn_layout_password");
		assertEquals(PasswordSettingsActivity.class, driver.top().getClass());
		assertTrue(checked("setting_setkey_number"));
		driver.step("tap setting_setkey_no");
		// Choosing no lock is stored at once, with no setter screen in between, and the rows act
		// as a single choice.
		assertEquals("lock_password_no", store().getSelected("lock_password_group"));
		assertTrue(checked("setting_setkey_no"));
		assertFalse(checked("setting_setkey_number"));
		driver.look();
		opens("setting_setkey_nine", LockPatternSetActivity.class);
		opens("setting_setkey_number", PasswordNumberActivity.class);
		opens("setting_setkey_voice", LoadVoiceInstall.class);
	}

	@Test
	public void moreSettingsRowsAndTheirScreens() {
		driver.step("tap tabview_layout_settings");
		driver.step("tap setting_more_settings");
		assertEquals(MoreSettings.class, driver.top().getClass());
		assertEquals(View.VISIBLE, driver.find("setting_more_animation_acceleration").getVisibility()); // on Android 15 too
		boolean accel = checked("setting_more_animation_acceleration");
		driver.step("tap setting_more_animation_acceleration");
		assertEquals(!accel, store().getBoolean("animation_view_acceleration"));
		boolean message = checked("setting_more_phone_message");
		driver.step("tap setting_more_phone_message");
		assertEquals(!message, store().getBoolean("phone_message"));
		driver.look();

		driver.step("tap setting_more_set_wallpaper");
		assertEquals(LFWebActivity.class, driver.top().getClass());
		// The wallpaper row opens the web screen and passes it the page address in the "showUri"
		// extra.
		assertEquals("http://203.0.113.10/EntranceReturn/files/pages/more.html", driver.top().getIntent().getStringExtra("showUri"));
		driver.step("key back");
		opens("setting_more_lock_home_switcher", SettingsHomeActivity.class);
	}
}
