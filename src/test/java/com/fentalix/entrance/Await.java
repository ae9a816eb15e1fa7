package com.fentalix.entrance;

import static org.junit.Assert.fail;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Lets background threads and the main looper run until a condition holds (10 s at most). */
final class Await {
	private Await() {
	}

	static void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		ShadowLooper.idleMainLooper();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			ShadowLooper.idleMainLooper();
		}
	}
}
