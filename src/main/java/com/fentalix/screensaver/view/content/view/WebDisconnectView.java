/*
 * Variant of the no-connection panel that keeps the inherited layout and settings button and
 * changes only the action its refresh button broadcasts.
 */
package com.fentalix.screensaver.view.content.view;

import android.content.Context;

/**
 * The "no connection" panel of the net tabs: its refresh button broadcasts
 * screen_web_not_refresh, on which LSNetStateActivity tries again.
 */
public class WebDisconnectView extends WebSocketView {

	public WebDisconnectView(Context context) {
		super(context);
	}

	@Override
	String getRefreshAction() {
		return "screen_web_not_refresh";
	}
}
