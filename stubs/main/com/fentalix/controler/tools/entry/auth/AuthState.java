package com.fentalix.controler.tools.entry.auth;

/**
 * Stand-in for the licence service the app asks whether this copy is licensed (outside code that
 * cannot be had). The licence check stays in force: it never authorizes.
 */
public final class AuthState {

	private AuthState() {
	}

	public static boolean isAuthorized() {
		return false;
	}
}
