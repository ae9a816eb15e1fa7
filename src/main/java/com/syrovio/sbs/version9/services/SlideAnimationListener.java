/*
 * Hides both buttons while a new ad slides in. When the slide ends it shows skip if other ads
 * remain queued, or close otherwise.
 */
package com.syrovio.sbs.version9.services;

import android.view.View;
import android.view.animation.Animation;

class SlideAnimationListener implements Animation.AnimationListener {

    final SlideAdLayout layout;

    SlideAnimationListener(SlideAdLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        layout.closeButton.setVisibility(View.GONE);
        layout.skipButton.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Example: if the queue holds only [A] while A is current, isSameAsOnlyItem is true and
        // the close button appears.
        if(layout.hasQueued()&& !layout.isSameAsOnlyItem(layout.currentItem)){
            layout.skipButton.setVisibility(View.VISIBLE);
        } else {
            layout.closeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
