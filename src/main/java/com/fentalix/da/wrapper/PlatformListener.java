package com.fentalix.da.wrapper;

/** What a platform reports to: the engine registers itself on every platform it keeps. */
public interface PlatformListener {
}
