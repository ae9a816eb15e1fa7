package com.fentalix.controler.tools.user;

/**
 * Receives the results of the user's point changes (PointReceiverOne and PointReceiverTwo).
 */
final class UserPointReceiver {
}
