package com.fentalix.screensaver.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentalix.controler.tools.settings.SettingsStore;
import com.fentalix.screensaver.controler.content.ResourcePaths;
import com.fentalix.screensaver.host.AppDriver;
import com.fentalix.screensaver.host.HostRunner;
import com.fentalix.screensaver.view.content.activity.LockPatternSetActivity;
import com.fentalix.screensaver.view.content.activity.PasswordNumberActivity;
import com.fentalix.screensaver.view.content.activity.SettingsActivity;
import com.fentalix.screensaver.view.content.activity.settings.VoiceLock;
import com.fentalix.screensaver.view.saver.extend.ScreenSaverActivity;
import com.mobvoi.streaming.SpeechService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.stream.Stream;

/** Job 4: the passwords set on their screens are the ones the lock screen asks for. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockSettersTest {

	static final int[] V7_LOCK = {240, 630};
	static final int[] V7_RING = {240, 320};

	Application app;
	AppDriver driver;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		driver = new AppDriver();
		store().putBoolean("screensaver_switcher", true);
	}

	@After
	public void tearDown() {
		SpeechService.setAvailable(false);
	}

	SettingsStore store() {
		return SettingsStore.getInstance(app);
	}

	Activity open(Intent intent) {
		app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		driver.settle();
		return driver.top();
	}

	/** The lock screen of theme 101 after its unlock gesture, when a password is asked. */
	ScreenSaverActivity lockAndSwipe() throws Exception {
		Path from = new File("stubs/data/themes/101").toPath();
		try (Stream<Path> files = Files.walk(from)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Path to = new File(ResourcePaths.getApplyPath(app)).toPath().resolve(from.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(to);
				} else {
					Files.copy(file, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		driver.step("broadcast android.intent.action.SCREEN_OFF");
		ScreenSaverActivity lock = (ScreenSaverActivity) driver.top();
		drag(lock, V7_LOCK[0], V7_LOCK[1], 240, 475, V7_RING[0], V7_RING[1], V7_RING[0], V7_RING[1]);
		driver.waitMs(1100);
		assertTrue(lock.isLocked());
		return lock;
	}

	static void drag(Activity activity, int... xy) {
		View root = activity.getWindow().getDecorView();
		long down = SystemClock.uptimeMillis();
		int n = xy.length / 2;
		for (int i = 0; i < n; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == n - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(down, down + 20L * i, action, xy[2 * i], xy[2 * i + 1], 0);
			root.dispatchTouchEvent(event);
			event.recycle();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** Draws through the cells (row, column pairs) of the 3 x 3 grid view. */
	static void drawPattern(Activity activity, View grid, int... cells) {
		int[] at = new int[2];
		grid.getLocationInWindow(at);
		int cell = grid.getWidth() / 3;
		int[] xy = new int[cells.length + 2];
		for (int i = 0; i < cells.length; i += 2) {
			xy[i] = at[0] + cell / 2 + cells[i + 1] * cell;
			xy[i + 1] = at[1] + cell / 2 + cells[i] * cell;
		}
		xy[cells.length] = xy[cells.length - 2];
		xy[cells.length + 1] = xy[cells.length - 1];
		drag(activity, xy);
	}

	static void type(Activity activity, String keys) {
		for (char key : keys.toCharArray()) {
			assertTrue(clickText(activity.getWindow().getDecorView(), key == 'K' ? "确定" : String.valueOf(key)));
		}
	}

	static boolean clickText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
			return view.performClick();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (clickText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void aNumberPasswordSetOnItsScreenIsAskedAndAccepted() throws Exception {
		Activity setter = open(new Intent(app, PasswordNumberActivity.class).putExtra("father_change", true));
		type(setter, "12K");
		assertFalse(setter.isFinishing());
		type(setter, "34");
		driver.look();
		type(setter, "K");
		assertTrue(setter.isFinishing());
		assertEquals("1234", store().getString("lock_password_number"));
		assertEquals("lock_password_number", store().getSelected("lock_password_group"));
		driver.settle();

		ScreenSaverActivity lock = lockAndSwipe();
		assertEquals(View.VISIBLE, driver.find("screen_saver_layout_password").getVisibility());
		type(lock, "4321");
		assertTrue(lock.isLocked());
		type(lock, "1234");
		assertFalse(lock.isLocked());
	}

	@Test
	public void aPatternSetOnItsScreenIsAskedAndAccepted() throws Exception {
		Activity setter = open(new Intent(app, LockPatternSetActivity.class).putExtra("key", "lock_password_nine")
				.putExtra("father_change", true));
		View grid = driver.find("lock_pattern_set_lock_pattern");
		View confirm = driver.find("lock_pattern_set_button_confirm");
		drawPattern(setter, grid, 0, 0, 0, 1, 0, 2);
		assertEquals("ShortPoint", ((TextView) driver.find("lock_pattern_set_text_notify")).getText().toString());
		assertFalse(confirm.isEnabled());
		drawPattern(setter, grid, 0, 0, 0, 1, 0, 2, 1, 2);
		assertTrue(confirm.isEnabled());
		driver.look();
		confirm.performClick();
		assertEquals("0125", store().getString("lock_password_nine"));
		assertEquals("lock_password_nine", store().getSelected("lock_password_group"));
		assertTrue(store().getBoolean("lock_pattern_line"));
		driver.settle();

		ScreenSaverActivity lock = lockAndSwipe();
		View pattern = driver.find("pattern_keyboard_keyboard");
		drawPattern(lock, pattern, 0, 0, 0, 1, 0, 2, 1, 1);
		assertTrue(lock.isLocked());
		drawPattern(lock, pattern, 0, 0, 0, 1, 0, 2, 1, 2);
		assertFalse(lock.isLocked());
	}

	@Test
	public void theVoiceLockRecordsThroughTheSpeechServiceAndTheLockScreenChecksIt() throws Exception {
		PackageInfo voiceApp = new PackageInfo();
		voiceApp.packageName = "com.mobvoi.baiding";
		shadowOf(app.getPackageManager()).installPackage(voiceApp);
		SpeechService.setAvailable(true);

		open(new Intent(app, SettingsActivity.class));
		driver.step("tap setting_lock_voice");
		// no voice password yet and the app has no screen to make one: the voice lock records it
		assertTrue(driver.top() instanceof VoiceLock);
		assertEquals(View.VISIBLE, driver.find("voice_lock_layout_input").getVisibility());
		SpeechService.setNextWords("芝麻开门");
		View speak = driver.find("voice_lock_input_image_speek");
		long now = SystemClock.uptimeMillis();
		speak.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("录音内容：芝麻开门", ((TextView) driver.find("voice_lock_input_text")).getText().toString());
		driver.look();
		driver.step("tap lock_input_btn_save");
		assertEquals("lock_password_voice", store().getSelected("lock_password_group"));
		assertEquals(View.VISIBLE, driver.find("voice_lock_layout_settings").getVisibility());

		// the backup: a number password, set on its screen
		driver.step("tap voice_lock_settings_layout_second_number");
		Activity number = driver.top();
		assertTrue(number instanceof PasswordNumberActivity);
		type(number, "5678K");
		driver.settle();
		assertTrue(driver.top() instanceof VoiceLock);
		assertEquals(2, store().getInt("lock_voice_second_pawwword"));
		driver.look();
		driver.step("tap voice_lock_back_imageview");
		assertTrue(driver.top() instanceof SettingsActivity);
		assertEquals("lock_password_voice", store().getSelected("lock_password_group"));

		ScreenSaverActivity lock = lockAndSwipe();
		assertEquals(View.VISIBLE, driver.find("screen_saver_layout_voice").getVisibility());
		View lockSpeak = driver.find("pattern_voice_image_speek");
		SpeechService.setNextWords("开门");
		now = SystemClock.uptimeMillis();
		lockSpeak.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertTrue(lock.isLocked());
		SpeechService.setNextWords("芝麻开门");
		now = SystemClock.uptimeMillis();
		lockSpeak.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		lockSpeak.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertFalse(lock.isLocked());
	}
}
