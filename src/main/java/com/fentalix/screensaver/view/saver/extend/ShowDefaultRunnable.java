/*
 * Returns the activity to its voice screen: stops whichever input controller exists, makes the
 * voice container current and pulses it, then moves the blur onto it with its own pulse.
 */
package com.fentalix.screensaver.view.saver.extend;

import com.fentalix.view.tools.PulseAnimations;

final class ShowDefaultRunnable implements Runnable {

	private ScreenSaverActivity activity;

	ShowDefaultRunnable(ScreenSaverActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		// Only the first non-null controller is stopped, checked in the order pattern, password,
		// voice.
		if (activity.patternController != null) {
			activity.patternController.cancel();
		} else if (activity.passwordController != null) {
			activity.passwordController.cancel();
		} else if (activity.voiceController != null) {
			VoiceController.reset();
		}
		
		activity.currentView = activity.voiceContainer;
		PulseAnimations.pulse(activity.voiceContainer);
		activity.blurView.setTarget(activity.voiceContainer);
		PulseAnimations.pulse(activity.blurView);
	}
}
