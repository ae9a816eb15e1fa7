/*
 * Implements PointCallback with a constructor that ignores its UserPointReceiver argument.
 */
package com.fentalix.controler.tools.user;

final class PointReceiverTwo implements PointCallback {
	PointReceiverTwo(UserPointReceiver userPointReceiver) {
	}
}
