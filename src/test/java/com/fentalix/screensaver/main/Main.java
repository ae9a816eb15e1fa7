/*
 * Brings a driven app to the main screen and reaches the activity shown inside one of its tabs.
 * open waits out the welcome screen and taps start. tab taps an indicator and then asks the main
 * screen's LocalActivityManager for its current child, so tab must be called while the main
 * TabActivity is on top.
 */
package com.fentalix.screensaver.main;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;

import com.fentalix.screensaver.host.AppDriver;

/** The way to the main screen through the start, and its tabs' embedded screens. */
public final class Main {
	private Main() {
	}

	/** Welcome, then the start screen's start button: the main screen. */
	public static AppDriver open() {
		AppDriver driver = new AppDriver().launch();
		driver.step("wait 3000");
		driver.step("tap screen_main_image_start");
		return driver;
	}

	/** Shows the tab and gives the screen inside it (for a net tab, the one LSNetStateActivity holds). */
	public static Activity tab(AppDriver driver, int index) {
		TabActivity main = (TabActivity) driver.top();
		driver.step("tap tab_indicator_text#" + index);
		Activity tab = main.getLocalActivityManager().getCurrentActivity();
		if (tab instanceof ActivityGroup) {
			// A tab that holds an ActivityGroup gives back the group's child named firstview. If
			// the group has no such child yet, the group itself is returned.
			Activity inner = ((ActivityGroup) tab).getLocalActivityManager().getActivity("firstview");
			return inner == null ? tab : inner;
		}
		return tab;
	}
}
