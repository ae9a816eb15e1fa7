/*
 * Runnable that cancels whatever toast the Notifier holds at the moment it runs.
 */
package com.fentalix.screensaver.view.content.view;

/** Hides the Notifier's toast. */
final class HideToastTask implements Runnable {
	private final Notifier notifier;

	HideToastTask(Notifier notifier) {
		this.notifier = notifier;
	}

	@Override
	public void run() {
		// A Notifier with no toast yet is skipped.
		if (notifier.toast != null) {
			notifier.toast.cancel();
		}
	}
}
