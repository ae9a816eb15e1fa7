/*
 * Holds no state: each isEnabled call asks AuthState again, and the private constructor prevents
 * instances.
 */
package com.fentalix.controler.tools.entry.alarm;

import com.fentalix.controler.tools.entry.auth.AuthState;

/**
 * The licence flag the detail screen reads: whether this copy is licensed (the licence service,
 * AuthState, answers).
 */
public final class AlarmManagerReceiver {

	private AlarmManagerReceiver() {
	}

	public static boolean isEnabled() {
		return AuthState.isAuthorized();
	}
}
