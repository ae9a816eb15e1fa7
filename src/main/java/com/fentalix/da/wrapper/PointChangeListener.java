/*
 * Argument-free observer for a change in the point balance.
 */
package com.fentalix.da.wrapper;

/** Told when a platform's point balance changes. */
public interface PointChangeListener {
	void notifyPointChange();
}
