/*
 * Bound to one ad's image view when the layout is built, so a tap always passes that fixed ad to
 * onAdAction, never the layout's current item.
 */
package com.syrovio.sbs.version9.services;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

    private final AdItem ad;

    private final AdActionListener listener;

    ItemClickListener(AdActionListener listener, AdItem ad) {
        this.listener = listener;
        this.ad = ad;
    }

    @Override
    public void onClick(View v) {
        listener.onAdAction(ad);
    }
}
