package com.fentalix.da.wrapper;

/**
 * Base of the ad engine (DaEngine); it holds nothing of its own.
 */
public abstract class AdBase {
}
