/*
 * Switches the activity to its password screen: cancels and resets whichever input controller
 * exists, makes the password container current and pulses it, then retargets and pulses the blur
 * view.
 */
package com.fentalix.screensaver.view.saver.extend;

import com.fentalix.view.tools.PulseAnimations;

final class StopAndShowPasswordRunnable implements Runnable {

	private ScreenSaverActivity activity;

	StopAndShowPasswordRunnable(ScreenSaverActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.patternController != null) {
			activity.patternController.cancel();
			activity.patternController.reset();
		} else if(activity.passwordController != null) {
			activity.passwordController.cancel();
			activity.passwordController.reset();
		} else if(activity.voiceController != null) {
			// The voice controller is reset through its static method, then its icons are redrawn.
			VoiceController.reset();
			activity.voiceController.refreshIcons();
		}
		activity.currentView = activity.passwordContainer;
		PulseAnimations.pulse(activity.passwordContainer);
		activity.blurView.setTarget(activity.passwordContainer);
		PulseAnimations.pulse(activity.blurView);
	}
}
