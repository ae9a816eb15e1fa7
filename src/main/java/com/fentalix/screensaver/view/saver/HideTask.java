/*
 * Runnable that clears the current gesture of an SSLayout by calling its resetGesture when run.
 */
package com.fentalix.screensaver.view.saver;

/**
 * Clears a wrong or unfinished gesture a while after the last drag.
 */
final class HideTask implements Runnable {

	private final SSLayout layout;

	HideTask(SSLayout layout) {
		this.layout = layout;
	}

	@Override
	public void run() {
		layout.resetGesture();
	}
}
