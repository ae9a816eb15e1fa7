/*
 * Handles the skip button. It reports onAdCancel, marks the ad's id in clickedMap, removes one
 * queued copy of that ad and shows the next item. Example: A is shown and the queue is [B, A, B];
 * after removal it is [B, B], so B is shown. If the queue runs empty, showItem receives null and
 * shows the close button.
 */
package com.syrovio.sbs.version9.services;

import android.content.Context;
import android.view.View;

class SkipClickListener implements View.OnClickListener {

    final SlideAdLayout layout;

    private final AdActionListener listener;

    private final Context context;

    SkipClickListener(SlideAdLayout layout, AdActionListener l, Context context) {
        this.layout = layout;
        this.listener = l;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        listener.onAdCancel(layout.currentItem.ad);

        layout.clickedMap.put(layout.currentItem.ad.getId(), true);

        layout.removeById(layout.currentItem.ad.getId());

        layout.showItem(context, layout.nextItem());
    }
}
