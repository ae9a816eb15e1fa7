/*
 * Both calls carry the typed digits as a string. The keyboard has already emptied its display
 * before either call is made.
 */
package com.fentalix.screensaver.view.tools;

/**
 * Told what was typed on a PasswordKeyboard: onComplete when the fourth digit is typed, onSubmit
 * when OK is pressed.
 */
public interface OnPasswordListener {
	void onComplete(String password);

	void onSubmit(String password);
}
