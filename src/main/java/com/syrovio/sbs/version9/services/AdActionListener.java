/*
 * Callbacks that a slide ad reports to: a tap on the ad, a finish flagged as closed or not, and a
 * skip.
 */
package com.syrovio.sbs.version9.services;

public interface AdActionListener {

    void onAdAction(AdItem currentItem);

    void onAdFinished(boolean isClosed, AdItem item);

    void onAdCancel(AdItem item);
}
