/*
 * A static resource reference shared without locking, null until first assigned.
 */
package com.fentalix.screensaver.controler.content;

/**
 * The theme being applied last.
 */
final class ScreenState {
	static CommonResource current;
}
