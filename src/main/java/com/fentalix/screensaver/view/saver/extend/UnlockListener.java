/*
 * Two callbacks with no defaults. The change-button listeners make the onRestoreUnlock call.
 */
package com.fentalix.screensaver.view.saver.extend;

/**
 * Told by a password panel: the right password was entered, or the user asks for the voice
 * panel again.
 */
public interface UnlockListener {
	void onDeciphering();

	void onRestoreUnlock();
}
