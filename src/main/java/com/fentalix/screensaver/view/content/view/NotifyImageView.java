/*
 * Image view with a helper that starts a given animation after a delay, by posting a Runnable to
 * the view's own queue.
 */
package com.fentalix.screensaver.view.content.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;

/** An image that draws attention to itself: it plays an animation after a delay. */
public class NotifyImageView extends ImageView {

	public NotifyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Plays the animation once delay milliseconds have passed. */
	public void startAnimation(final Animation animation, int delay) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// This one-argument call is the View method, not the overload above, so it does
				// not post again.
				startAnimation(animation);
			}
		}, delay);
	}
}
