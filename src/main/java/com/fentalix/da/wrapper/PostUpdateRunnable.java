/*
 * A Runnable that, when run, calls onInitFinished on the engine's listener as it is at that
 * moment, and does nothing while the listener is null.
 */
package com.fentalix.da.wrapper;

/** Tells the engine's init callback, if any, that the platforms and switches are in place. */
final class PostUpdateRunnable implements Runnable {
	private final DaEngine engine;

	PostUpdateRunnable(DaEngine engine) {
		this.engine = engine;
	}

	@Override
	public void run() {
		if (engine.listener != null) {
			engine.listener.onInitFinished();
		}
	}
}
