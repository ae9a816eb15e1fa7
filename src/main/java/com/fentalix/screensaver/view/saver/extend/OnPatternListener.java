/*
 * Receives the pattern grid's events and, by default, turns a finished pattern into a string and
 * compares it with the controller's saved pattern. A match tells the controller's listener. A
 * mismatch switches the grid to its wrong display, sets the hint and shows a long toast.
 * Subclasses can override any step.
 */
package com.fentalix.screensaver.view.saver.extend;

import android.widget.Toast;

import java.util.List;

/**
 * Checks a drawn pattern against the saved one ("lock_password_nine"): the right one unlocks, a
 * wrong one is shown red and told.
 */
public class OnPatternListener {

	private final PatternController controller;

	OnPatternListener(PatternController controller) {
		this.controller = controller;
	}

	/** For a listener of its own (the pattern setting screen), which overrides what it needs. */
	protected OnPatternListener() {
		// A listener built this way has no controller, so its subclass must override
		// onPatternDetected or onPatternComplete; the default ones read the controller's fields.
		this(null);
	}

	public void onPatternStart() {
	}

	public void onPatternCellAdded(List<PatternCell> pattern) {
	}

	/** A finished pattern; by default checked as its digit string (row * 3 + column per cell). */
	public void onPatternDetected(List<PatternCell> pattern) {
		onPatternComplete(LockPatternModuleSaver.patternToString(pattern));
	}

	public void onPatternComplete(String pattern) {
		// The drawn string is the receiver of equals, so a null saved pattern never matches.
		if (pattern.equals(controller.savedPattern)) {
			if (controller.listener != null) {
				controller.listener.onDeciphering();
			}
		} else {
			controller.patternView.setDisplayMode(LockPatternModuleSaver.DisplayMode.Wrong);
			controller.hintText.setText("图案错误，请重试");
			Toast.makeText(controller.patternView.getContext(), "图案错误，请重试！", Toast.LENGTH_LONG).show();
		}
	}
}
