package com.fentalix.screensaver.controler.content;

/**
 * A key of ResourceStore's theme bitmap cache.
 */
final class IdentityProbe {
}
