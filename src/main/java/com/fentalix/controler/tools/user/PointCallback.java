/*
 * Declares an empty callback type that adjustPoints accepts and two receiver classes implement.
 */
package com.fentalix.controler.tools.user;

public interface PointCallback {
}
