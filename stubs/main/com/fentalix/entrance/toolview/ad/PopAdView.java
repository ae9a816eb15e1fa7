package com.fentalix.entrance.toolview.ad;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network's pop-up ad view shown in an entrance slot, which cannot be had. With
 * no ad network there is never an ad to show, so it always reports itself unavailable and the
 * slot is hidden.
 */
public class PopAdView extends LinearLayout {

	public PopAdView(Context context) {
		super(context);
	}

	public boolean isUnavailable() {
		return true;
	}
}
