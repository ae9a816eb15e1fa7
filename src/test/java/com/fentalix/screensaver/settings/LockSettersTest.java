/*
 * Sets each kind of lock password on its setter screen through taps, drags and speech steps,
 * checks what SettingsStore keeps, then shows the lock screen and checks that only the same
 * password unlocks it. lockAndSwipe copies theme 101's files into the apply path, sends SCREEN_OFF
 * and drags the lock icon to the ring to reach the password stage. drag turns coordinate pairs
 * into one driver step, drawPattern turns grid cells into pixel centres for drag, and type taps
 * number keys by their labels.
 */
package com.fentalix.screensaver.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.fentalix.controler.tools.settings.SettingsStore;
import com.fentalix.screensaver.controler.content.ResourcePaths;
import com.fentalix.screensaver.host.AppDriver;
import com.fentalix.screensaver.host.HostRunner;
import com.fentalix.screensaver.view.content.activity.LockPatternSetActivity;
import com.fentalix.screensaver.view.content.activity.PasswordNumberActivity;
import com.fentalix.screensaver.view.content.activity.PasswordSettingsActivity;
import com.fentalix.screensaver.view.content.activity.SettingsActivity;
import com.fentalix.screensaver.view.content.activity.settings.VoiceLock;
import com.fentalix.screensaver.view.saver.extend.ScreenSaverActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/** Job 4: from the start, the passwords set on their screens are the ones the lock screen asks for. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockSettersTest {

	static final int[] V7_LOCK = {240, 630};
	static final int[] V7_RING = {240, 320};

	Application app;
	AppDriver driver;

	@Before
	public void start() {
		app = RuntimeEnvironment.getApplication();
		// launch returns the driver, so the result can be kept directly.
		driver = new AppDriver().launch();
		driver.step("wait 3000");
		driver.step("tap screen_main_image_start");
	}

	SettingsStore store() {
		return SettingsStore.getInstance(app);
	}

	/** The lock screen of theme 101 after its unlock gesture, when a password is asked. */
	ScreenSaverActivity lockAndSwipe() throws Exception {
		// A relative path, so it resolves against the working directory the tests run in.
		Path from = new File("stubs/data/themes/101").toPath();
		try (Stream<Path> files = Files.walk(from)) {
			// files::iterator lets the stream be used in a for-each loop, and the try block closes
			// it. Files.walk lists a directory before its contents, so each directory is created
			// before the files inside it are copied.
			for (Path file : (Iterable<Path>) files::iterator) {
				// The relative part is turned into a string before resolving, so the target path
				// builds on the apply directory whatever file system the source comes from.
				Path to = new File(ResourcePaths.getApplyPath(app)).toPath().resolve(from.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(to);
				} else {
					// REPLACE_EXISTING overwrites files already in the apply path instead of
					// failing with FileAlreadyExistsException.
					Files.copy(file, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		driver.step("broadcast android.intent.action.SCREEN_OFF");
		ScreenSaverActivity lock = (ScreenSaverActivity) driver.top();
		// The touch goes through the midpoint (240, 475), and the ring point is given twice, so
		// the last move stays on the ring before the touch lifts.
		drag(V7_LOCK[0], V7_LOCK[1], 240, 475, V7_RING[0], V7_RING[1], V7_RING[0], V7_RING[1]);
		// Lets the lock screen's timed work after the swipe run before isLocked is checked.
		driver.waitMs(1100);
		assertTrue(lock.isLocked());
		driver.look();
		return lock;
	}

	/** One touch through the points (x, y pairs). */
	void drag(int... xy) {
		StringBuilder step = new StringBuilder("drag");
		// For example, drag(1, 2, 3, 4) becomes "drag 1,2 3,4". An odd count of numbers throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < xy.length; i += 2) {
			step.append(' ').append(xy[i]).append(',').append(xy[i + 1]);
		}
		driver.step(step.toString());
	}

	/** Draws through the cells (row, column pairs) of the 3 x 3 grid view. */
	void drawPattern(View grid, int... cells) {
		int[] at = new int[2];
		grid.getLocationInWindow(at);
		// The same cell size is used for x and for y, which assumes the grid is square.
		int cell = grid.getWidth() / 3;
		// One point for each (row, column) pair, plus two slots that repeat the last point.
		int[] xy = new int[cells.length + 2];
		for (int i = 0; i < cells.length; i += 2) {
			// x comes from the column and y from the row. For example, a grid at (0, 100) that is
			// 300 wide has 100-pixel cells, so cell (1, 2) becomes x = 0 + 50 + 200 = 250 and y =
			// 100 + 50 + 100 = 250.
			xy[i] = at[0] + cell / 2 + cells[i + 1] * cell;
			xy[i + 1] = at[1] + cell / 2 + cells[i] * cell;
		}
		// Repeats the last point, so the touch holds on the last cell before it lifts.
		xy[cells.length] = xy[cells.length - 2];
		xy[cells.length + 1] = xy[cells.length - 1];
		drag(xy);
	}

	/** Taps the keys of the number keyboard on the screen; K is OK. */
	void type(String keys) {
		for (char key : keys.toCharArray()) {
			driver.step("click " + (key == 'K' ? "确定" : String.valueOf(key)));
		}
	}

	@Test
	public void aNumberPasswordSetOnItsScreenIsAskedAndAccepted() throws Exception {
		driver.step("tap tabview_image_menu");
		driver.step("tap btn_layout_password");
		driver.step("tap setting_setkey_number");
		Activity setter = driver.top();
		assertTrue(setter instanceof PasswordNumberActivity);
		// A password that is too short is not accepted: after "12" and OK the setter is still on
		// top, and "34" plus OK then completes "1234".
		type("12K");
		assertEquals(setter, driver.top());
		type("34");
		driver.look();
		type("K");
		assertTrue(driver.top() instanceof PasswordSettingsActivity);
		assertEquals("1234", store().getString("lock_password_number"));
		assertEquals("lock_password_number", store().getSelected("lock_password_group"));

		ScreenSaverActivity lock = lockAndSwipe();
		assertEquals(View.VISIBLE, driver.find("screen_saver_layout_password").getVisibility());
		type("4321");
		assertTrue(lock.isLocked());
		type("1234");
		assertFalse(lock.isLocked());
	}

	@Test
	public void aPatternSetOnItsScreenIsAskedAndAccepted() throws Exception {
		driver.step("tap tabview_image_menu");
		driver.step("tap btn_layout_password");
		driver.step("tap setting_setkey_nine");
		Activity setter = driver.top();
		assertTrue(setter instanceof LockPatternSetActivity);
		View grid = driver.find("lock_pattern_set_lock_pattern");
		View confirm = driver.find("lock_pattern_set_button_confirm");
		// Three cells are too few: the notice shows "ShortPoint" and confirm stays disabled. Four
		// cells enable confirm.
		drawPattern(grid, 0, 0, 0, 1, 0, 2);
		assertEquals("ShortPoint", ((TextView) driver.find("lock_pattern_set_text_notify")).getText().toString());
		assertFalse(confirm.isEnabled());
		drawPattern(grid, 0, 0, 0, 1, 0, 2, 1, 2);
		assertTrue(confirm.isEnabled());
		driver.look();
		driver.step("tap lock_pattern_set_button_confirm");
		assertTrue(driver.top() instanceof PasswordSettingsActivity);
		// The cells are stored as row * 3 + column: (0,0), (0,1), (0,2), (1,2) become "0125".
		assertEquals("0125", store().getString("lock_password_nine"));
		assertEquals("lock_password_nine", store().getSelected("lock_password_group"));
		assertTrue(store().getBoolean("lock_pattern_line"));

		ScreenSaverActivity lock = lockAndSwipe();
		View pattern = driver.find("pattern_keyboard_keyboard");
		// Ending on (1,1) instead of (1,2) draws a different pattern, so the lock stays.
		drawPattern(pattern, 0, 0, 0, 1, 0, 2, 1, 1);
		assertTrue(lock.isLocked());
		drawPattern(pattern, 0, 0, 0, 1, 0, 2, 1, 2);
		assertFalse(lock.isLocked());
	}

	@Test
	public void theVoiceLockRecordsThroughTheSpeechServiceAndTheLockScreenChecksIt() throws Exception {
		// With the speech app installed, the voice row opens VoiceLock instead of the
		// LoadVoiceInstall screen that SettingsScreensTest reaches without it.
		driver.step("install com.mobvoi.baiding");
		driver.step("tap tabview_layout_settings");
		driver.step("tap setting_lock_voice");
		// no voice password yet and the app has no screen to make one: the voice lock records it
		assertTrue(driver.top() instanceof VoiceLock);
		assertEquals(View.VISIBLE, driver.find("voice_lock_layout_input").getVisibility());
		// The say step sets the phrase the next recording returns; the tap on the speak image
		// records it.
		driver.step("say 芝麻开门");
		driver.step("tap voice_lock_input_image_speek");
		assertEquals("录音内容：芝麻开门", ((TextView) driver.find("voice_lock_input_text")).getText().toString());
		driver.look();
		driver.step("tap lock_input_btn_save");
		assertEquals("lock_password_voice", store().getSelected("lock_password_group"));
		assertEquals(View.VISIBLE, driver.find("voice_lock_layout_settings").getVisibility());

		// the backup: a number password, set on its screen
		driver.step("tap voice_lock_settings_layout_second_number");
		assertTrue(driver.top() instanceof PasswordNumberActivity);
		type("5678K");
		assertTrue(driver.top() instanceof VoiceLock);
		// After the number backup is saved, the store holds 2 under this key.
		assertEquals(2, store().getInt("lock_voice_second_pawwword"));
		driver.look();
		driver.step("tap voice_lock_back_imageview");
		assertTrue(driver.top() instanceof SettingsActivity);
		assertEquals("lock_password_voice", store().getSelected("lock_password_group"));

		ScreenSaverActivity lock = lockAndSwipe();
		assertEquals(View.VISIBLE, driver.find("screen_saver_layout_voice").getVisibility());
		// nothing said: no speech, and the lock stays
		driver.step("tap pattern_voice_image_speek");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("未检测到声音"));
		assertTrue(lock.isLocked());
		// Only the whole recorded phrase unlocks; a shorter phrase leaves the lock on.
		driver.step("say 开门");
		driver.step("tap pattern_voice_image_speek");
		assertTrue(lock.isLocked());
		driver.step("say 芝麻开门");
		driver.step("tap pattern_voice_image_speek");
		assertFalse(lock.isLocked());
	}
}
