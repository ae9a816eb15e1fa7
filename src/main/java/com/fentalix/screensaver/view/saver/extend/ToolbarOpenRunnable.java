/*
 * When run, records an "open_toolbar" event, aims the blur view at the activity's current view,
 * disables the screensaver layout and marks the menu hint button as open.
 */
package com.fentalix.screensaver.view.saver.extend;

import com.fentalix.controler.tools.datacollect.DataCollector;

final class ToolbarOpenRunnable implements Runnable {

	private ScreenSaverActivity activity;

	ToolbarOpenRunnable(ScreenSaverActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		DataCollector.getInstance(activity).onEvent(activity, "open_toolbar");
		activity.blurView.setTarget(activity.currentView);
		activity.getScreenSaverLayout().setEnabled(false);
		activity.menuHintButton.setOpen(true);
		
	}
}
