/*
 * Plain, package-private mutable holder for the four switch values.
 */
package com.fentalix.da.wrapper;

/** The server's switches: points per unit, offers on (1) or off, level limit, and free use. */
class SwitchConfig {
	int spendPointCount;
	int offersSwitcher;
	int levelLimit;
	boolean freeUse;
}
