/*
 * Makes the base grid's pattern-to-string conversion public for the setting screen, so a saved
 * code and a later drawn one come from the same routine. patternToHash returns that string
 * unchanged, with no hashing.
 */
package com.fentalix.screensaver.view.tools;

import android.content.Context;
import android.util.AttributeSet;

import com.fentalix.screensaver.view.saver.extend.LockPatternModuleSaver;
import com.fentalix.screensaver.view.saver.extend.PatternCell;

import java.util.List;

/**
 * The pattern grid of the pattern setting screen. It gives a drawn pattern the code the lock
 * screen compares with "lock_password_nine": one digit row * 3 + column per cell.
 */
public class ComLPModuleSaver extends LockPatternModuleSaver {

	public ComLPModuleSaver(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String patternToHash(List<PatternCell> pattern) {
		return patternToString(pattern);
	}
}
