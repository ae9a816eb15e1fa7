/*
 * Pairs an ad with its image view for the owning layout; the two queued items for one ad share the
 * same view.
 */
package com.syrovio.sbs.version9.services;

import android.widget.ImageView;

class SlideItem {

    final SlideAdLayout owner;

    AdItem ad;

    ImageView view;

    SlideItem(SlideAdLayout owner, AdItem ad, ImageView imageView) {
        this.owner = owner;
        this.ad = ad;
        this.view = imageView;
    }
}
