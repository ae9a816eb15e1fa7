/*
 * A DaPlatform that does nothing: it passes the id "0" to the base constructor and gives every
 * point, display, push and pop-ad hook an empty body, so calling any of them has no effect.
 */
package com.fentalix.da.wrapper;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The platform used when none is configured or the configured one cannot be loaded: it shows
 * nothing, and DaEngine grants every task while it is in use.
 */
public class DaPlatformReplacement extends DaPlatform {

	public DaPlatformReplacement(Context context) {
		super(context, "0");
	}

	@Override
	protected void refreshPoints(Context context) {
	}

	@Override
	protected void showInLayout(Context context, LinearLayout layout) {
	}

	@Override
	protected void showTask(Context context, TaskInfo info) {
	}

	@Override
	protected void onShowMore(Context context) {
	}

	@Override
	protected void onShowPush(Context context) {
	}

	@Override
	protected void onShowPopAd(Context context) {
	}

	@Override
	protected void onClosePopAd(Context context) {
	}

	@Override
	protected QuitAdView getQuitAdView(Context context) {
		// There is no quit ad here, so callers get null and must handle it.
		return null;
	}
}
