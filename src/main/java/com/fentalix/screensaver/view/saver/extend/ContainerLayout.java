/*
 * A RelativeLayout that always reports a touch as handled, so a touch on the panel's empty area is
 * never passed on to the views behind it.
 */
package com.fentalix.screensaver.view.saver.extend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Holds one panel of the lock screen (password, voice, music); touches on it stay on it.
 */
public class ContainerLayout extends RelativeLayout {

	public ContainerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The base handling still runs before its result is overridden.
		super.onTouchEvent(event);
		return true;
	}
}
