/*
 * Drives the app from its main screen into three settings screens and checks what each one shows
 * and stores: the home launcher switcher, the music plug-in and the notification app picker. Each
 * test first sets up phone state through Robolectric shadows, such as installed launcher apps, a
 * preferred home activity, a widget provider or the accessibility setting. It then reaches the
 * screen with open, acts on it through AppDriver steps, and checks both the views and the values
 * kept in DesktopConfig, SettingsStore, shared preferences or SoftwareNoticeCenter. The find
 * helper searches a view tree for views that have no id to look up, such as a dialog's radio group
 * or a grid cell's check box.
 */
package com.fentalix.screensaver.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioButton;

import com.fentalix.controler.tools.settings.SettingsStore;
import com.fentalix.screensaver.controler.content.SoftwareNoticeCenter;
import com.fentalix.screensaver.controler.tools.DesktopConfig;
import com.fentalix.screensaver.host.AppDriver;
import com.fentalix.screensaver.host.HostRunner;
import com.fentalix.screensaver.view.content.activity.SettingsActivity;
import com.fentalix.screensaver.view.content.activity.SettingsHomeActivity;
import com.fentalix.screensaver.view.content.activity.settings.IconShow;
import com.fentalix.screensaver.view.content.activity.settings.MusicPlugIn;
import com.fentalix.screensaver.view.content.view.ScrollLayout;
import com.fentalix.tool.view.DaWidgetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 6, 7 and 8: from the settings rows, the home launcher screen, the music plug-in and the notification apps. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherMusicIconTest {

	/**
	 * setUp replaces both before every test, so no driver or screen stack carries over from one
	 * test to the next.
	 */
	Application app;
	AppDriver driver;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		driver = new AppDriver();
	}

	/** From the start: the main screen's settings icon, then the rows. */
	Activity open(Class<? extends Activity> screen, String... rows) {
		// Every path in this class starts the same way: launch, give the launch 3000 ms of driver
		// time, then tap the start image and then the settings tab.
		driver.launch();
		driver.step("wait 3000");
		driver.step("tap screen_main_image_start");
		driver.step("tap tabview_layout_settings");
		// Each row is tapped on the screen that the previous tap opened, so the order of rows is
		// the navigation path.
		for (String row : rows) {
			driver.step("tap " + row);
		}
		// The class must match exactly, not a subclass, so a wrong row fails here rather than at a
		// later cast of driver.top().
		assertEquals(screen, driver.top().getClass());
		return driver.top();
	}

	/**
	 * A new intent on every call, with ACTION_MAIN and CATEGORY_HOME: the query a phone uses to
	 * list its launchers. It is used here to register launcher apps.
	 */
	static Intent home() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
	}

	/**
	 * Depth-first and pre-order: returns the view itself if it has the type, otherwise the first
	 * match in child order, or null if nothing in the tree matches.
	 */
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

	@Test
	public void theHomeScreenClearsTheDefaultAndKeepsTheChosenRealLauncher() {
		driver.addApp(home(), "com.example.homea", "Home A");
		driver.addApp(home(), "com.example.homeb", "Home B");
		// With this on, the shadow package manager answers a home intent that has several matches
		// with the chooser instead of a single app.
		shadowOf(app.getPackageManager()).setShouldShowActivityChooser(true);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);
		ComponentName homeA = new ComponentName("com.example.homea", "com.example.homea.Main");
		// Records Home A as the preferred activity for the home filter, which is the default the
		// screen is expected to detect when it opens.
		app.getPackageManager().addPreferredActivity(filter, IntentFilter.MATCH_CATEGORY_EMPTY,
				new ComponentName[] {homeA, new ComponentName("com.example.homeb", "com.example.homeb.Main")}, homeA);

		open(SettingsHomeActivity.class, "setting_more_settings", "setting_more_lock_home_switcher");
		driver.look();
		// Opening the screen stores the current default's package under "false_desktop".
		assertEquals("com.example.homea", DesktopConfig.getInstance(app).getValue("false_desktop"));
		assertTrue(driver.find("settings_home_btn_clean_launcher").isEnabled());
		assertFalse(driver.find("settings_home_btn_set_launcher").isEnabled());

		// Clearing the default swaps which button is enabled: clean becomes disabled and set
		// becomes enabled.
		driver.step("tap settings_home_btn_clean_launcher");
		assertFalse(driver.find("settings_home_btn_clean_launcher").isEnabled());
		assertTrue(driver.find("settings_home_btn_set_launcher").isEnabled());

		driver.step("tap settings_home_layout_set_launcher");
		Dialog chooser = ShadowDialog.getLatestDialog();
		driver.look();
		// The chooser's radio group has one child per launcher registered above.
		assertEquals(2, ((ViewGroup) find(chooser.getWindow().getDecorView(), android.widget.RadioGroup.class)).getChildCount());
		driver.step("click Home B");
		driver.step("click Use as the real launcher");
		assertFalse(chooser.isShowing());
		// Confirming with Home B checked replaces the stored package, and the dialog is dismissed.
		assertEquals("com.example.homeb", DesktopConfig.getInstance(app).getValue("false_desktop"));

		// set: the phone is asked for its home
		driver.step("tap settings_home_btn_set_launcher");
		// driver.outside holds the intents sent out of the app; only the newest one is checked
		// here.
		assertTrue(driver.outside.get(driver.outside.size() - 1).hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void theMusicPlugInDownloadsThePlayerRecordsItsWidgetAndKeepsTheChoice() {
		open(MusicPlugIn.class, "setting_music_plug");
		MusicPlugIn plug = (MusicPlugIn) driver.top();
		assertEquals(View.VISIBLE, driver.find("music_plug_layout_btn_sure").getVisibility());
		// Picking the player while it is not installed hides the sure button and shows the
		// download button in its place.
		driver.step("tap music_plug_radiobtn_ttdt");
		assertEquals(View.VISIBLE, driver.find("music_plug_layout_btn").getVisibility());
		assertEquals(View.GONE, driver.find("music_plug_layout_btn_sure").getVisibility());
		// Gives the player's info time to load before the download is tapped.
		driver.waitMs(500); // the player's info from the stand-in server
		driver.step("tap music_plug_layout_btn");
		// Polls until the install text reports the finished download, rather than waiting a fixed
		// time.
		driver.waitFor("the player's download", () -> "Downloaded, installing".equals(text("music_plug_install_text")));
		driver.look();

		// the player gets installed: its widget is recorded
		AppWidgetProviderInfo widget = new AppWidgetProviderInfo();
		widget.provider = new ComponentName(DaWidgetActivity.PLAYER_PACKAGE, "com.sds.android.ttpod.Widget");
		widget.providerInfo = new ActivityInfo();
		widget.providerInfo.packageName = DaWidgetActivity.PLAYER_PACKAGE;
		widget.providerInfo.applicationInfo = new ApplicationInfo();
		widget.providerInfo.applicationInfo.packageName = DaWidgetActivity.PLAYER_PACKAGE;
		shadowOf(AppWidgetManager.getInstance(app)).addInstalledProvider(widget);
		// Allowing binds lets the app's bind call succeed, so a widget id gets stored.
		shadowOf(AppWidgetManager.getInstance(app)).setAllowedToBindAppWidgets(true);
		driver.step("broadcast android.intent.action.PACKAGE_ADDED package:" + DaWidgetActivity.PLAYER_PACKAGE);
		// The same instance is still on top: the package broadcast neither restarts nor replaces
		// the screen.
		assertTrue(driver.top() == plug);
		// The default of -1 means no id was stored.
		int widgetId = app.getSharedPreferences("widget_info", 0).getInt("widgetId", -1);
		assertTrue(widgetId != -1);
		assertNotNull(AppWidgetManager.getInstance(app).getAppWidgetInfo(widgetId));
		assertTrue(((RadioButton) driver.find("music_plug_radiobtn_ttdt")).isChecked());
		assertEquals(View.VISIBLE, driver.find("music_plug_layout_btn_sure").getVisibility());

		// The sure button returns to the settings screen and stores 1 for the player; choosing
		// local and confirming stores 0.
		driver.step("tap music_plug_layout_btn_sure");
		assertTrue(driver.top() instanceof SettingsActivity);
		assertEquals(1, SettingsStore.getInstance(app).getInt("music_plug_in"));

		driver.step("tap setting_music_plug");
		driver.step("tap music_plug_radiobtn_local");
		driver.step("tap music_plug_layout_btn_sure");
		assertEquals(0, SettingsStore.getInstance(app).getInt("music_plug_in"));
	}

	String text(String id) {
		// Throws ClassCastException if the id names a view that is not a TextView.
		return ((android.widget.TextView) driver.find(id)).getText().toString();
	}

	@Test
	public void iconShowPagesThePhonesAppsAndKeepsTheChosenOnes() {
		// 25 launcher apps fill one page of 20 and a second page of 5.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		for (int i = 0; i < 25; i++) {
			driver.addApp(launcher, "com.example.app" + i, "App " + i);
		}
		// Marks the app's notice service as an enabled accessibility service, so the row opens the
		// picker instead of the dialog that appears when the service is off.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
				app.getPackageName() + "/.NoticeService");
		open(IconShow.class, "setting_help_function_selector");
		driver.waitMs(300);
		driver.look();
		assertEquals(View.GONE, driver.find("icon_textview_wait").getVisibility());
		ScrollLayout pages = (ScrollLayout) driver.find("icon_layout_scroll");
		assertEquals(2, pages.getChildCount());
		GridView first = (GridView) pages.getChildAt(0);
		assertEquals(20, first.getAdapter().getCount());
		assertEquals(5, ((GridView) pages.getChildAt(1)).getAdapter().getCount());

		// Cell 3 is tapped once and cell 5 twice; the second tap on 5 undoes the first, so exactly
		// one app stays chosen.
		first.performItemClick(first.getChildAt(3), 3, 3);
		first.performItemClick(first.getChildAt(5), 5, 5);
		first.performItemClick(first.getChildAt(5), 5, 5);
		assertEquals(1, SoftwareNoticeCenter.getNoticedApps(app).size());
		String chosen = SoftwareNoticeCenter.getNoticedApps(app).iterator().next();
		assertTrue(chosen.startsWith("com.example.app"));

		pages.snapToPage(1);
		assertEquals(1, pages.getCurrentPage());
		driver.look();

		driver.step("key back");
		driver.step("tap setting_help_function_selector");
		driver.waitMs(300);
		driver.look();
		// Looked up again after reopening, because the old grid belongs to the screen that back
		// closed.
		first = (GridView) ((ScrollLayout) driver.find("icon_layout_scroll")).getChildAt(0);
		// The check boxes come from the stored choice: cell 3 is checked and cell 5 is not.
		assertTrue(find(first.getChildAt(3), android.widget.CheckBox.class).isChecked());
		assertFalse(find(first.getChildAt(5), android.widget.CheckBox.class).isChecked());
	}
}
