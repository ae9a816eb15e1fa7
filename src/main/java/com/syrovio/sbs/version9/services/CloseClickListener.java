/*
 * Forwards a tap on the close button as a finished, closed action for the layout's current ad.
 * That ad is read at click time, so it follows currentItem as the rotation moves on.
 */
package com.syrovio.sbs.version9.services;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final SlideAdLayout layout;

    private final AdActionListener listener;

    CloseClickListener(SlideAdLayout layout, AdActionListener listener) {
        this.layout = layout;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        this.listener.onAdFinished(true, layout.currentItem.ad);
    }
}
