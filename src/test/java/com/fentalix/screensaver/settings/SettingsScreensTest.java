package com.fentalix.screensaver.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fentalix.controler.tools.settings.SettingsStore;
import com.fentalix.screensaver.host.AppDriver;
import com.fentalix.screensaver.host.HostRunner;
import com.fentalix.screensaver.view.content.activity.LockPatternSetActivity;
import com.fentalix.screensaver.view.content.activity.PasswordNumberActivity;
import com.fentalix.screensaver.view.content.activity.PasswordSettingsActivity;
import com.fentalix.screensaver.view.content.activity.SettingsActivity;
import com.fentalix.screensaver.view.content.activity.SettingsHomeActivity;
import com.fentalix.screensaver.view.content.activity.settings.IconShow;
import com.fentalix.screensaver.view.content.activity.settings.LoadVoiceInstall;
import com.fentalix.screensaver.view.content.activity.settings.MoreSettings;
import com.fentalix.screensaver.view.content.activity.settings.MusicPlugIn;
import com.fentalix.tool.view.LFWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 2, 3 and 5: the settings, password settings and more settings screens. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsScreensTest {

	Application app;
	AppDriver driver;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		driver = new AppDriver();
	}

	SettingsStore store() {
		return SettingsStore.getInstance(app);
	}

	/** Starts a screen as the screen before it would. */
	Activity open(Class<? extends Activity> screen) {
		app.startActivity(new Intent(app, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		driver.settle();
		assertEquals(screen, driver.top().getClass());
		return driver.top();
	}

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

	Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void settingsRowsChangeAndKeepTheirValues() {
		open(SettingsActivity.class);
		driver.look();
		// the music plug-in row shows: the player's entry list ships with the app
		assertEquals(View.VISIBLE, driver.find("setting_music_plug").getVisibility());
		// the random lock row is only for the other package names and use mode 3
		assertEquals(View.GONE, driver.find("setting_lock_screen_random").getVisibility());

		String[][] checks = {{"setting_shake_switcher", "shake_switcher"}, {"setting_music", "music_switcher"},
				{"setting_status_bar", "status_bar"}, {"setting_close_screen", "close_screen"},
				{"setting_screensaver_switcher", "screensaver_switcher"}};
		for (String[] row : checks) {
			boolean before = store().getBoolean(row[1]);
			assertEquals(before, checked(row[0]));
			driver.step("tap " + row[0]);
			assertEquals(!before, store().getBoolean(row[1]));
			assertEquals(!before, checked(row[0]));
		}
		// sound: never / ringer / always
		driver.step("tap setting_sound_switcher");
		Dialog dialog = ShadowDialog.getLatestDialog();
		((ViewGroup) find(dialog.getWindow().getDecorView(), RadioButton.class).getParent()).getChildAt(2).performClick();
		assertEquals(2, store().getInt("sound_switcher_choose"));
		// weather city
		driver.step("tap setting_weather_city");
		dialog = ShadowDialog.getLatestDialog();
		find(dialog.getWindow().getDecorView(), android.widget.EditText.class).setText("Hangzhou");
		find(dialog.getWindow().getDecorView(), com.fentalix.view.tools.settings.view.SettingsButton.class).performClick();
		assertEquals("Hangzhou", store().getString("weather_city"));
		driver.settle();
		driver.look();

		// the values are kept: a new settings screen shows them
		driver.top().finish();
		driver.settle();
		open(SettingsActivity.class);
		for (String[] row : checks) {
			assertEquals(store().getBoolean(row[1]), checked(row[0]));
		}
		assertTrue(driver.texts().contains("Always"));
		assertTrue(driver.texts().contains("Hangzhou"));

		// the lock types: none at once, pattern and number through their screens
		store().putString("lock_password_group", "lock_password_nine");
		driver.step("tap setting_lock_no");
		assertEquals("lock_password_no", store().getSelected("lock_password_group"));
		assertTrue(checked("setting_lock_no"));
		driver.step("tap setting_lock_nine");
		assertEquals(LockPatternSetActivity.class, driver.top().getClass());
		assertEquals("lock_password_nine", driver.top().getIntent().getStringExtra("key"));
		driver.top().finish();
		driver.settle();
		driver.step("tap setting_lock_number");
		assertEquals(PasswordNumberActivity.class, driver.top().getClass());
		driver.top().finish();
		driver.settle();
		// voice without the voice app: the install prompt
		driver.step("tap setting_lock_voice");
		assertEquals(LoadVoiceInstall.class, driver.top().getClass());
		driver.top().finish();
		driver.settle();

		// notifications: with the accessibility service off, the dialog leads to its settings
		driver.step("tap setting_help_function_selector");
		assertFalse(store().getBoolean("help_function_selector"));
		driver.look();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextStarted().getAction());
		// ... and back from there with it on, the app list opens
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
				app.getPackageName() + "/.NoticeService");
		Activity settings = driver.top();
		new android.app.Instrumentation().callActivityOnPause(settings);
		new android.app.Instrumentation().callActivityOnResume(settings);
		driver.settle();
		assertEquals(IconShow.class, driver.top().getClass());
		driver.top().finish();
		driver.settle();

		driver.step("tap setting_music_plug");
		assertEquals(MusicPlugIn.class, driver.top().getClass());
		driver.top().finish();
		driver.settle();
		driver.step("tap setting_more_settings");
		assertEquals(MoreSettings.class, driver.top().getClass());
		driver.top().finish();
		driver.settle();
		driver.find("setting_system_screensaver_switcher").performClick();
		assertEquals(Settings.ACTION_SECURITY_SETTINGS, nextStarted().getAction());
	}

	@Test
	public void passwordSettingsOffersTheFourLockTypes() {
		store().putString("lock_password_group", "lock_password_number");
		open(PasswordSettingsActivity.class);
		assertTrue(checked("setting_setkey_number"));
		driver.step("tap setting_setkey_no");
		assertEquals("lock_password_no", store().getSelected("lock_password_group"));
		assertTrue(checked("setting_setkey_no"));
		assertFalse(checked("setting_setkey_number"));
		driver.step("tap setting_setkey_nine");
		assertEquals(LockPatternSetActivity.class, driver.top().getClass());
		driver.top().finish();
		driver.settle();
		driver.step("tap setting_setkey_number");
		assertEquals(PasswordNumberActivity.class, driver.top().getClass());
		driver.top().finish();
		driver.settle();
		driver.step("tap setting_setkey_voice");
		assertEquals(LoadVoiceInstall.class, driver.top().getClass());
	}

	@Test
	public void moreSettingsRowsAndTheirScreens() {
		open(MoreSettings.class);
		assertEquals(View.VISIBLE, driver.find("setting_more_animation_acceleration").getVisibility());
		boolean accel = store().getBoolean("animation_view_acceleration");
		driver.step("tap setting_more_animation_acceleration");
		assertEquals(!accel, store().getBoolean("animation_view_acceleration"));
		boolean message = store().getBoolean("phone_message");
		driver.step("tap setting_more_phone_message");
		assertEquals(!message, store().getBoolean("phone_message"));
		driver.look();

		driver.step("tap setting_more_set_wallpaper");
		assertEquals(LFWebActivity.class, driver.top().getClass());
		assertEquals("http://203.0.113.10/EntranceReturn/files/pages/more.html", driver.top().getIntent().getStringExtra("showUri"));
		driver.top().finish();
		driver.settle();
		driver.step("tap setting_more_lock_home_switcher");
		assertEquals(SettingsHomeActivity.class, driver.top().getClass());
	}
}
