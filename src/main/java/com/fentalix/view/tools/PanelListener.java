package com.fentalix.view.tools;

/**
 * Told how a panel pulled up from the foot of the screen moves.
 */
public interface PanelListener {
	void onPanelClosed(PanelController panel);

	void onPanelOpened(PanelController panel);

	default void onPanelOpenPrepare(PanelController panel) {
	}

	default void onPanelClosePrepare(PanelController panel) {
	}

	/** The panel is pulled; scroll is how far it shows, in pixels. */
	default void onPanelUpdate(int scroll) {
	}
}
