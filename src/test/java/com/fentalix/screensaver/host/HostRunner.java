/*
 * A test runner whose constructor starts StandInServer each time a class is run with it, before
 * Robolectric creates the app. A start failure becomes an InitializationError, so the whole class
 * fails to run instead of each test failing on its own.
 */
package com.fentalix.screensaver.host;

import com.fentalix.stub.StandInServer;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric, with the stand-in server up and "screensaver.server" pointing at it before the
 * app's Application starts.
 */
public class HostRunner extends RobolectricTestRunner {
	public HostRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		try {
			StandInServer.start();
		} catch (Exception e) {
			throw new InitializationError(e);
		}
	}
}
