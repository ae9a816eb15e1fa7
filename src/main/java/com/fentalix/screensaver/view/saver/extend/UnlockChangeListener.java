/*
 * Two callbacks, one per outcome, with no defaults, so an implementer must handle both.
 */
package com.fentalix.screensaver.view.saver.extend;

/**
 * Told by the voice panel: the right words were heard, or the user asks for the backup password.
 */
public interface UnlockChangeListener {
	void onDeciphering();

	void changeUnLock();
}
