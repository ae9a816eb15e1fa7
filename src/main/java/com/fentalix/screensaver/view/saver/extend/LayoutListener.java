package com.fentalix.screensaver.view.saver.extend;

import android.view.ViewTreeObserver;

final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private ScreenSaverActivity activity;

	LayoutListener(ScreenSaverActivity activity){
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		if ((activity.operationContainer == null) || (activity.panelController == null)) {
			return;
		}
		if (1 == activity.panelController.getState()) {
			activity.panelController.collapse();
			return;
		}
		if (activity.panelController.getState() != 0) {
			return;
		}
		activity.currentView = activity.operationContainer;
		if ((activity.blurView != null) && activity.blurView.isShowing() && (activity.panelController.getState() == 0)) {
			return;
		}
		activity.panelController.setState(0);
		if (activity.blurView != null) {
			activity.blurView.setTarget(activity.operationContainer);
		}
	}
}
