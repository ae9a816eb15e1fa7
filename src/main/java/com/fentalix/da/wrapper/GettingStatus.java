/*
 * Four fetch states: not tried, in progress, succeeded, failed.
 */
package com.fentalix.da.wrapper;

/** Where the fetch of a platform's data or of the switches stands. */
public enum GettingStatus {
	NEVER_GOT, GETTING, HAVE_GOT, GET_FAILED
}
