/*
 * Chains each start name and each finish name to the next one, so a subclass only needs to
 * override the last, onBegin or onFinish. The key passes unchanged down the chain. Overriding a
 * middle method without calling super cuts off every method after it.
 */
package com.fentalix.screensaver.controler.tools;

/**
 * Hears one load: a start, then a finish with the key of what was loaded. The callers and the
 * subclasses use several names for the two events; each name leads on to the next, so whichever
 * name is called reaches the one a subclass overrides.
 * Start: begin -> onLoadStart -> onBegin. Finish: onResult -> onLoadFinished -> end ->
 * onLoadFinish -> onLoadComplete -> onFinish.
 */
public abstract class LoadCallback {

	public void begin() {
		onLoadStart();
	}

	public void onLoadStart() {
		onBegin();
	}

	public void onBegin() {
	}

	public void onResult(String key) {
		onLoadFinished(key);
	}

	public void onLoadFinished(String key) {
		end(key);
	}

	public void end(String key) {
		onLoadFinish(key);
	}

	public void onLoadFinish(String key) {
		onLoadComplete(key);
	}

	public void onLoadComplete(String key) {
		onFinish(key);
	}

	public void onFinish(String key) {
	}
}
