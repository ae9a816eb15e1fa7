package com.fentalix.view.tools;

/**
 * Told when a MenuPanel has slid open or closed.
 */
public interface OnPanelListener {
	void onPanelOpened(MenuPanel panel);

	void onPanelClosed(MenuPanel panel);
}
