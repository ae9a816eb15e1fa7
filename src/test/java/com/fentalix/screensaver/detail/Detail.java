/*
 * Test helpers that reach the detail screen the way a person does and act on it. open goes through
 * Main.open to the Hot tab, closes an update dialog if one shows, and taps a tile that tile
 * locates; apply and download build on open. until polls a condition while letting the app run.
 * The other helpers read texts, visibility, the latest toast, and the applied theme id stored in
 * preferences.
 */
package com.fentalix.screensaver.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentalix.screensaver.host.AppDriver;
import com.fentalix.screensaver.main.Main;

import org.robolectric.RuntimeEnvironment;

/**
 * The way a person opens the detail screen: the start, the Hot tab (type "-3", most downloaded
 * first: Panda Nap and Kitten Love, free, of the animation and the older engine, then Candy Hearts,
 * 20 units), a tap on the theme's tile.
 */
public final class Detail {
	private Detail() {
	}

	/** From the start, opens the Hot list's theme at the position. */
	public static AppDriver open(int position) {
		AppDriver driver = Main.open();
		Main.tab(driver, 2);
		driver.step("wait 2000");
		// The update dialog shows only in some runs, so it is dismissed with the negative button
		// when its title is among the texts.
		if (driver.texts().contains("版本更新")) {
			// the main screen offers a newer version (once the user has paid): not now
			driver.step("tap android:button2");
		}
		driver.step("tap " + tile(driver, "class_list_resource", position));
		driver.step("wait 1000");
		return driver;
	}

	/** Where the tile at the index is in a list of three tiles a row: "x,y". */
	static String tile(AppDriver driver, String list, int index) {
		ListView rows = (ListView) driver.find(list);
		// getChildAt counts only rows on screen, so the row is index / 3 minus the first visible
		// position; for example, index 4 in a list scrolled to the top is child 1. A row off
		// screen gives null.
		View row = rows.getChildAt(index / 3 - rows.getFirstVisiblePosition());
		int[] at = new int[2];
		row.getLocationInWindow(at);
		// width times (2c+1)/6 puts x at 1/6, 3/6 or 5/6 of the row for columns 0, 1 and 2. For
		// example, in a 480-px row starting at x 0, index 4 (column 1) gives 480 * 3 / 6 = 240; y
		// is the row's vertical middle.
		return (at[0] + row.getWidth() * (2 * (index % 3) + 1) / 6) + "," + (at[1] + row.getHeight() / 2);
	}

	/** From the start, opens the free theme at the position, downloads and applies it. */
	public static AppDriver apply(int position) {
		AppDriver driver = open(position);
		download(driver);
		driver.step("tap sp_detail_main_button_apply_screen");
		until(driver, () -> driver.texts().contains("设置成功"));
		return driver;
	}

	/** Taps the close mark (the one image that takes taps) of the "set" dialog. */
	public static void closeSetDialog(AppDriver driver) {
		// The screen is searched depth-first for the first clickable ImageView; if there is none,
		// performClick is called on null.
		closeMark(driver.screen()).performClick();
		driver.settle();
	}

	private static View closeMark(View view) {
		if (view instanceof ImageView && view.isClickable()) {
			return view;
		}
		// The condition checks the type on every pass, so a plain View visits no children and the
		// method returns null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = closeMark(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Swipes the gallery by one theme: to the next (left) or the one before (right), above the ad SDK's banner. */
	static void swipe(AppDriver driver, boolean left) {
		// A left swipe drags from x 350 to 150 in 50-px steps and then repeats the end point seven
		// times; a right swipe runs the other way. y stays at 200.
		driver.step((left ? "drag 350,200 300,200 250,200 200,200 150,200" : "drag 150,200 200,200 250,200 300,200 350,200")
				+ (left ? " 150,200" : " 350,200").repeat(7));
		driver.step("wait 1000");
	}

	/** Waits until the condition holds (at most 10 s). */
	public static void until(AppDriver driver, java.util.function.BooleanSupplier condition) {
		// One hundred rounds of 100 ms give the 10 s limit; on timeout it returns without failing,
		// so callers assert afterwards.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			driver.waitMs(100);
		}
	}

	/** The latest toast's text, or null. */
	static String toast() {
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	/** The id of the theme marked as applied. */
	static String applied() {
		// Returns null while no theme has been applied.
		return RuntimeEnvironment.getApplication().getSharedPreferences("like_name", 0).getString("choose_id_screen", null);
	}

	static String text(AppDriver driver, String id) {
		return ((TextView) driver.find(id)).getText().toString();
	}

	static boolean shown(AppDriver driver, String id) {
		return driver.find(id).getVisibility() == View.VISIBLE;
	}

	/** Waits until the theme on the screen is downloaded (its apply button shows). */
	static void download(AppDriver driver) {
		driver.step("tap sp_detail_main_button_download");
		// If the apply button never shows, this returns after the 10 s limit without failing.
		until(driver, () -> shown(driver, "sp_detail_main_button_apply_screen"));
	}
}
