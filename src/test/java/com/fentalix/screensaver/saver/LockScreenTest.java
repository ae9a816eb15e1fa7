/*
 * Tests the lock screen that a SCREEN_OFF broadcast starts. The switch setting gates it, the
 * applied theme picks the layout, the theme's drag gesture unlocks it, and number, pattern and
 * voice passwords can follow that gesture. A theme gets in either through Detail.apply, which
 * applies a Hot-list theme through the app, or by copying a folder from stubs/data/themes into the
 * apply path. Touches are built by drag, which sends down, move and up events to the decor view.
 * After each event, drag advances the main looper 20 ms, so handlers that a touch posts run before
 * the next point.
 */
package com.fentalix.screensaver.saver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fentalix.controler.tools.settings.SettingsStore;
import com.fentalix.screensaver.controler.content.ResourcePaths;
import com.fentalix.screensaver.detail.Detail;
import com.fentalix.screensaver.host.AppDriver;
import com.fentalix.screensaver.host.HostRunner;
import com.fentalix.screensaver.view.saver.SSLayout;
import com.fentalix.screensaver.view.saver.ScreenSaverLayout;
import com.fentalix.screensaver.view.saver.extend.ScreenSaverActivity;
import com.fentalix.screensaver.view.saver.help.ShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.stream.Stream;

/**
 * The lock screen: started when the screen goes off, showing the applied theme with its engine,
 * unlocked by the theme's gesture.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class LockScreenTest {

	/**
	 * These are the screen points, at 480x800 mdpi, of the position-0 theme's lock handle and its
	 * ring. Dragging the first to the second is the gesture that unlocks.
	 */
	static final int[] V7_LOCK = {240, 630};
	static final int[] V7_RING = {240, 320};

	Application app;
	AppDriver driver;

	/**
	 * Every test starts with the lock switch on. The test about the switch turns it off itself.
	 */
	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		driver = new AppDriver();
		store().putBoolean("screensaver_switcher", true);
	}

	/**
	 * Settings are written through the app's SettingsStore, so values put here are the ones the
	 * lock screen reads.
	 */
	SettingsStore store() {
		return SettingsStore.getInstance(app);
	}

	/** Puts the stand-in server's theme in the folder the lock screen shows. */
	static void copyScene(String id, String target) throws Exception {
		// The source path is relative to the working directory. Files.walk visits each directory
		// before its entries, so directories exist before their files are copied into them.
		// REPLACE_EXISTING lets a copy overwrite what an earlier one left.
		Path from = new File("stubs/data/themes/" + id).toPath();
		try (Stream<Path> files = Files.walk(from)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				// relativize then resolve keeps the theme's inner layout under the target. The
				// root itself relativizes to an empty path, which resolves to the target folder.
				Path to = new File(target).toPath().resolve(from.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(to);
				} else {
					Files.copy(file, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	ScreenSaverActivity lockWith(String theme) throws Exception {
		copyScene(theme, ResourcePaths.getApplyPath(app));
		driver.step("broadcast android.intent.action.SCREEN_OFF");
		assertTrue(driver.top() instanceof ScreenSaverActivity);
		return (ScreenSaverActivity) driver.top();
	}

	/** From the start, applies the Hot list's free theme at the position (0: animation engine, 1: older) and turns the screen off. */
	ScreenSaverActivity lock(int position) {
		// Detail.apply returns a new driver, which takes the place of the one made in setUp.
		driver = Detail.apply(position);
		Detail.closeSetDialog(driver);
		driver.step("broadcast android.intent.action.SCREEN_OFF");
		driver.step("wait 300");
		assertTrue(driver.top() instanceof ScreenSaverActivity);
		return (ScreenSaverActivity) driver.top();
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A finger on the screen through the points (x, y pairs). */
	static void drag(Activity activity, int... xy) {
		View root = activity.getWindow().getDecorView();
		long down = SystemClock.uptimeMillis();
		// Points come as x, y pairs, and n counts the pairs, so a lone trailing value is ignored.
		// The first pair is DOWN, the last is UP and the rest are MOVE, and event times step 20 ms
		// from one down time. With a single pair only a DOWN is sent. tap(a, 240, 100) sends DOWN
		// and then UP at (240,100), 20 ms apart.
		int n = xy.length / 2;
		for (int i = 0; i < n; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == n - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(down, down + 20L * i, action, xy[2 * i], xy[2 * i + 1], 0);
			root.dispatchTouchEvent(event);
			// The event goes back to MotionEvent's pool after dispatch and is not touched again.
			event.recycle();
			// Advancing the looper by the same 20 ms as the event times lets anything posted by
			// the touch run before the next point.
			idle(20);
		}
	}

	static void tap(Activity activity, int x, int y) {
		drag(activity, x, y, x, y);
	}

	static void gesture(Activity activity, int[] from, int[] to) {
		// Four points are sent: the start, the midpoint (an integer average), the end, and the end
		// again, so the UP lands on the target after a MOVE onto it. For example, from V7_LOCK to
		// V7_RING the points are (240,630), (240,475), (240,320), then UP at (240,320).
		drag(activity, from[0], from[1], (from[0] + to[0]) / 2, (from[1] + to[1]) / 2, to[0], to[1], to[0], to[1]);
	}

	@Test
	public void screenOffShowsTheAppliedThemeOnlyWhileTheSwitchIsOn() {
		// The switch is turned off only after applying, so the first SCREEN_OFF starts nothing.
		// Turning it back on lets the next SCREEN_OFF start the lock screen.
		driver = Detail.apply(0);
		Detail.closeSetDialog(driver);
		store().putBoolean("screensaver_switcher", false);
		driver.step("broadcast android.intent.action.SCREEN_OFF");
		assertFalse(driver.top() instanceof ScreenSaverActivity);

		store().putBoolean("screensaver_switcher", true);
		driver.step("broadcast android.intent.action.SCREEN_OFF");
		ScreenSaverActivity lock = (ScreenSaverActivity) driver.top();
		driver.step("wait 300");
		driver.look();
		// The theme at position 0 uses the animation engine, and its lock screen holds an
		// SSLayout.
		assertTrue(lock.getScreenSaverLayout() instanceof SSLayout);
		assertTrue(lock.isLocked());

		// A second screen off reuses the lock screen.
		driver.step("broadcast android.intent.action.SCREEN_OFF");
		assertTrue(lock == driver.top());
	}

	@Test
	public void anOlderThemeIsShownByTheLegacyLayout() {
		ScreenSaverActivity lock = lock(1);
		driver.look();
		ScreenSaverLayout layout = (ScreenSaverLayout) lock.getScreenSaverLayout();
		assertEquals(6, layout.getChildCount());
		assertEquals(2, layout.getAreaCount());
	}

	@Test
	public void theRightGestureUnlocksAndAWrongOneDoesNot() {
		ScreenSaverActivity lock = lock(0);
		// A drag from the handle to a point that is not the ring leaves the screen locked.
		gesture(lock, V7_LOCK, new int[] {420, 300});
		assertTrue(lock.isLocked());

		gesture(lock, V7_LOCK, V7_RING);
		assertFalse(lock.isLocked());
	}

	@Test
	public void aHitAreaWithATargetOpensIt() throws Exception {
		ScreenSaverActivity lock = lockWith("101");
		// Theme 101's area near (80,680) carries a target. Dragging the handle there unlocks and
		// starts the still-image camera intent, which is read from the application's record of
		// started activities.
		gesture(lock, V7_LOCK, new int[] {80, 680});
		assertFalse(lock.isLocked());
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("android.media.action.STILL_IMAGE_CAMERA", started.getAction());
	}

	@Test
	public void theLegacyKeysMustGoInThePasswordsOrder() throws Exception {
		// A refused drag is a swipe on blank space, which would pull the music panel up.
		store().putBoolean("music_switcher", false);
		ScreenSaverActivity lock = lockWith("102");
		// Theme 102 has two keys and a door. After blue and then red it stays locked, and the
		// following blue completes it. Success here is checked as the activity finishing.
		int[] red = {140, 650};
		int[] blue = {340, 650};
		int[] door = {240, 375};
		gesture(lock, blue, door);
		gesture(lock, red, door);
		assertTrue(lock.isLocked());
		assertFalse(lock.isFinishing());
		gesture(lock, blue, door);
		assertTrue(lock.isFinishing());
	}

	@Test
	public void aNumberPasswordIsAskedAfterTheGesture() throws Exception {
		// lock_password_group names the kind of password asked, and the key it names holds the
		// password itself.
		store().putString("lock_password_group", "lock_password_number");
		store().putString("lock_password_number", "1234");
		ScreenSaverActivity lock = lock(0);
		gesture(lock, V7_LOCK, V7_RING);
		// With the music panel on (its default), the panel closes first and the password comes a
		// second later.
		driver.waitMs(1100);
		assertTrue(lock.isLocked());
		assertEquals(View.VISIBLE, driver.find("screen_saver_layout_password").getVisibility());
		driver.look();

		// A wrong code toasts and keeps the lock. The right code unlocks.
		type(lock, "1111");
		assertEquals("密码错误，请重试！", ShadowToast.getTextOfLatestToast());
		assertTrue(lock.isLocked());
		type(lock, "1234");
		assertFalse(lock.isLocked());
	}

	/**
	 * Each digit is tapped as its own one-character label. Because clickText stops at the first
	 * shown match, the keypad key must be the first shown TextView with that text in tree order.
	 */
	static void type(Activity activity, String digits) {
		for (char digit : digits.toCharArray()) {
			clickText(activity.getWindow().getDecorView(), String.valueOf(digit));
		}
	}

	/**
	 * Walks the view tree depth-first and clicks only shown views. The result of performClick is
	 * passed up, so a match whose click returns false lets the search go on to later siblings.
	 */
	static boolean clickText(View view, String text) {
		if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())
				&& view.isShown()) {
			return view.performClick();
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (clickText(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void aPatternIsAskedAfterTheGesture() throws Exception {
		store().putString("lock_password_group", "lock_password_nine");
		store().putString("lock_password_nine", "012");
		ScreenSaverActivity lock = lock(0);
		gesture(lock, V7_LOCK, V7_RING);
		driver.waitMs(1100);
		driver.look();
		View pattern = driver.find("pattern_keyboard_keyboard");
		int[] at = new int[2];
		pattern.getLocationInWindow(at);
		// The pattern view is taken as three equal columns, and x0, y0 is the centre of its
		// top-left cell in window coordinates. For example, at (40,300) with width 300, cell is
		// 100, x0 is 90 and y0 is 350. The first drag crosses two cells of the middle row and
		// stays locked. The second drag crosses the top row left to right, matching password 012,
		// and unlocks.
		int cell = pattern.getWidth() / 3;
		int x0 = at[0] + cell / 2, y0 = at[1] + cell / 2;

		drag(lock, x0, y0 + cell, x0 + cell, y0 + cell, x0 + cell, y0 + cell);
		assertTrue(lock.isLocked());
		drag(lock, x0, y0, x0 + cell, y0, x0 + 2 * cell, y0, x0 + 2 * cell, y0);
		assertFalse(lock.isLocked());
	}

	/** The voice password 芝麻开门 is set, the lock comes and its ring is dragged up. */
	ScreenSaverActivity voiceLockOpened() {
		store().putString("lock_password_group", "lock_password_voice");
		com.fentalix.screensaver.controler.content.VoiceUnlockManager.getInstance(app).savePassword("芝麻开门");
		ScreenSaverActivity lock = lock(0);
		gesture(lock, V7_LOCK, V7_RING);
		// The 1100 ms covers the music panel closing before the password panel comes, as in the
		// number test.
		driver.waitMs(1100);
		return lock;
	}

	@Test
	public void theVoicePasswordUnlocksAndWithoutTheServiceTheBackupIsAsked() throws Exception {
		// With lock_voice_second_pawwword at 2 and a number password saved, a missing speech
		// service brings the number panel instead of the voice panel.
		store().putInt("lock_voice_second_pawwword", 2);
		store().putString("lock_password_number", "1234");
		com.mobvoi.streaming.SpeechService.setAvailable(false);
		ScreenSaverActivity lock = voiceLockOpened();
		assertEquals(View.VISIBLE, driver.find("screen_saver_layout_password").getVisibility());
		assertEquals(View.GONE, driver.find("screen_saver_layout_voice").getVisibility());

		// The change button leads back to the voice panel; now the speech service is there.
		com.mobvoi.streaming.SpeechService.setAvailable(true);
		// The next words the service hears are set to the saved password, so a tap on the speak
		// button unlocks.
		com.mobvoi.streaming.SpeechService.setNextWords("芝麻开门");
		driver.find("password_keyboard_image_change_unlock").performClick();
		driver.waitMs(400);
		assertEquals(View.VISIBLE, driver.find("screen_saver_layout_voice").getVisibility());
		driver.look();
		driver.step("tap pattern_voice_image_speek");
		assertFalse(lock.isLocked());
		// The service's availability is set back to false at the end.
		com.mobvoi.streaming.SpeechService.setAvailable(false);
	}

	@Test
	public void withNoBackupPasswordAVoiceErrorKeepsTheLock() throws Exception {
		com.mobvoi.streaming.SpeechService.setAvailable(true);
		ScreenSaverActivity lock = voiceLockOpened();
		assertEquals(View.VISIBLE, driver.find("screen_saver_layout_voice").getVisibility());

		// the voice service is lost: the error is told and no password was given
		com.mobvoi.streaming.SpeechService.setAvailable(false);
		driver.step("tap pattern_voice_image_speek");
		assertEquals("网络不可用且无备用密码，设置备用密码", ShadowToast.getTextOfLatestToast());
		assertTrue(lock.isLocked());
	}

	@Test
	public void theMusicPanelOpensWithASwipeUpAndClosesWithATapOutside() throws Exception {
		store().putBoolean("music_switcher", true);
		ScreenSaverActivity lock = lock(0);
		// Locking with the music switch on shows this hint toast.
		assertEquals("空白处向上滑拉出快捷栏哦！", ShadowToast.getTextOfLatestToast());
		View panel = driver.find("screen_saver_layout_operation");

		// Starting near the bottom at y 780 and moving up 220 pixels pulls the panel up. While the
		// panel is up, the saver layout is disabled. A tap above it at (240,100) closes the panel
		// and enables the layout again without unlocking.
		drag(lock, 240, 780, 240, 700, 240, 600, 240, 560);
		idle(50);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertFalse(lock.getScreenSaverLayout().isEnabled());
		driver.look();

		tap(lock, 240, 100);
		idle(50);
		assertTrue(panel.getVisibility() != View.VISIBLE);
		assertTrue(lock.getScreenSaverLayout().isEnabled());
		assertTrue(lock.isLocked());
	}

	@Test
	public void theHelpButtonOpensTheShareScreenAndAThemeChangeReloads() throws Exception {
		ScreenSaverActivity lock = lock(0);
		// With the screen 480 wide, (440,48) is the help button's spot near the top right.
		tap(lock, 440, 48);
		driver.settle();
		assertTrue(driver.top() instanceof ShareActivity);
		assertFalse(lock.isLocked());
		// unlocked and stopped, the scene is reset: help has not been shared yet, so it plays
		java.lang.reflect.Field groups = com.fentalix.view.tools.anim.AnimationEngine.class.getDeclaredField("groups");
		groups.setAccessible(true);
		assertTrue(((java.util.Map<String, com.fentalix.view.tools.anim.AnimationGroup>) groups
				.get(com.fentalix.screensaver.view.saver.ScreenAnimation.getInstance(lock))).get("help").isRunning());

		// This broadcast ends with the lock screen finishing.
		driver.step("broadcast screen_set_finish");
		assertTrue(lock.isFinishing());
	}
}
