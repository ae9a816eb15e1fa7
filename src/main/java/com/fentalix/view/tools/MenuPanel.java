package com.fentalix.view.tools;

import android.view.View;

/**
 * A side panel beside or under a content view. toggle() slides the content aside by the panel's
 * width, away from the panel's side, so that the panel comes into sight, and slides it back.
 * The panel is hidden while closed.
 */
public class MenuPanel {
	/** time of the slide, in ms */
	public int duration = 300;
	private View content;
	private View panel;
	private OnPanelListener listener;
	private boolean open;

	public MenuPanel() {
	}

	public void bind(View content, View panel) {
		this.content = content;
		this.panel = panel;
		panel.setVisibility(View.INVISIBLE);
	}

	public void setListener(OnPanelListener listener) {
		this.listener = listener;
	}

	public boolean isOpen() {
		return open;
	}

	public void toggle() {
		if (content == null) {
			return;
		}
		open = !open;
		float distance = 0;
		if (open) {
			panel.setVisibility(View.VISIBLE);
			int panelCenter = panel.getLeft() + panel.getWidth() / 2;
			int contentCenter = content.getLeft() + content.getWidth() / 2;
			distance = panelCenter < contentCenter ? panel.getWidth() : -panel.getWidth();
		}
		final boolean opened = open;
		content.animate().translationX(distance).setDuration(duration).withEndAction(new Runnable() {
			public void run() {
				if (!opened) {
					panel.setVisibility(View.INVISIBLE);
				}
				if (listener != null) {
					if (opened) {
						listener.onPanelOpened(MenuPanel.this);
					} else {
						listener.onPanelClosed(MenuPanel.this);
					}
				}
			}
		});
	}
}
