package com.fentalix.entrance.toolview.ad;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network's banner ad view shown in an entrance slot, which cannot be had. With
 * no ad network there is never an ad to show, so it always reports itself unavailable and the
 * slot is hidden.
 */
public class BannerAdView extends LinearLayout {

	public BannerAdView(Context context) {
		super(context);
	}

	public boolean isUnavailable() {
		return true;
	}
}
