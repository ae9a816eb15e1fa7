/*
 * Keeps the panel and blur view in step with the operation container after each global layout
 * pass. A closed panel is collapsed. A resting panel makes the operation container current and,
 * unless the blur view is already showing, re-sets the rest state and aims the blur at that
 * container.
 */
package com.fentalix.screensaver.view.saver.extend;

import android.view.ViewTreeObserver;

import com.fentalix.view.tools.PanelController;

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
		if (PanelController.STATE_CLOSED == activity.panelController.getState()) {
			activity.panelController.collapse();
			return;
		}
		if (activity.panelController.getState() != PanelController.STATE_REST) {
			return;
		}
		activity.currentView = activity.operationContainer;
		// The state is already REST at this point, so only the blur view's showing flag decides
		// whether to return.
		if ((activity.blurView != null) && activity.blurView.isShowing() && (activity.panelController.getState() == PanelController.STATE_REST)) {
			return;
		}
		activity.panelController.setState(PanelController.STATE_REST);
		if (activity.blurView != null) {
			activity.blurView.setTarget(activity.operationContainer);
		}
	}
}
