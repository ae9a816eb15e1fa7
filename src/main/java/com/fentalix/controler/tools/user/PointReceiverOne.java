/*
 * Implements PointCallback with a constructor that ignores its UserPointReceiver argument.
 */
package com.fentalix.controler.tools.user;

final class PointReceiverOne implements PointCallback {
	PointReceiverOne(UserPointReceiver userPointReceiver) {
	}
}
