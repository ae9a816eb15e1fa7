package com.fentalix.view.tools;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * Showing and hiding the lock screen's panels with a short fade.
 */
public final class PulseAnimations {

	private PulseAnimations() {
	}

	/** Shows the view, fading it in. */
	public static void show(View view) {
		if (view == null) {
			return;
		}
		view.setVisibility(View.VISIBLE);
		AlphaAnimation fade = new AlphaAnimation(0f, 1f);
		fade.setDuration(300);
		view.startAnimation(fade);
	}

	/** Hides the view. */
	public static void hide(View view) {
		if (view == null) {
			return;
		}
		view.clearAnimation();
		view.setVisibility(View.GONE);
	}

	/** Shows the view with a short swell. */
	public static void pulse(View view) {
		if (view == null) {
			return;
		}
		view.setVisibility(View.VISIBLE);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(0f, 1f));
		set.addAnimation(new ScaleAnimation(0.9f, 1f, 0.9f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f));
		set.setDuration(300);
		view.startAnimation(set);
	}

	/** A swell that repeats while the user speaks. */
	public static Animation createPulse() {
		ScaleAnimation scale = new ScaleAnimation(1f, 1.3f, 1f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(600);
		scale.setRepeatCount(Animation.INFINITE);
		scale.setRepeatMode(Animation.REVERSE);
		return scale;
	}
}
