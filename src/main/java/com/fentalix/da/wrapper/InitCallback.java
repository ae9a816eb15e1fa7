/*
 * One-method callback the engine invokes when setup has completed.
 */
package com.fentalix.da.wrapper;

/** Given to DaEngine.init; told once the platforms and switches are in place. */
public interface InitCallback {
	void onInitFinished();
}
