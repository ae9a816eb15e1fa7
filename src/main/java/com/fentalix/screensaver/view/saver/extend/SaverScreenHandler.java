/*
 * Adds nothing to ScreenHandler: the lock screen gets the base window flags and the base Back and
 * Menu blocking unchanged.
 */
package com.fentalix.screensaver.view.saver.extend;

import com.fentalix.screensaver.view.saver.core.ScreenHandler;

/**
 * The lock screen's window handling.
 */
final class SaverScreenHandler extends ScreenHandler {

	SaverScreenHandler(ScreenSaverActivity activity) {
		super(activity);
	}
}
