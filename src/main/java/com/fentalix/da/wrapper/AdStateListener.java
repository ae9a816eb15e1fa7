/*
 * One-method callback, fired when the second platform becomes usable.
 */
package com.fentalix.da.wrapper;

/** Told when the switches are applied and the second platform may take over. */
public interface AdStateListener {
	void onSecondPlatformReady();
}
