package com.fentalix.view.tools;

import android.view.MotionEvent;
import android.view.View;

/**
 * A panel pulled up from the foot of the screen over a content view. State 0: at rest (closed
 * or open); 1: closed by close() or collapse(). A swipe up of more than a third of the panel's
 * height opens it; a shorter one lets it drop back.
 */
public class PanelController {

	public static final int STATE_REST = 0;
	public static final int STATE_CLOSED = 1;

	private View content;
	private View panel;
	private PanelListener listener;
	private int state = STATE_REST;
	private boolean open;
	private boolean pulling;
	private float downY;
	public int duration = 300;

	public PanelController() {
	}

	public void attach(View content, View panel) {
		this.content = content;
		this.panel = panel;
	}

	public void setPanelListener(PanelListener listener) {
		this.listener = listener;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isOpen() {
		return open;
	}

	/** Follows a swipe on the screen behind the panel. */
	public void handleTouch(MotionEvent event) {
		if (panel == null) {
			return;
		}
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = y;
				pulling = false;
				break;
			case MotionEvent.ACTION_MOVE: {
				int pulled = (int) (downY - y);
				if (!open && pulled > 0) {
					if (!pulling) {
						pulling = true;
						if (listener != null) {
							listener.onPanelOpenPrepare(this);
						}
						panel.setVisibility(View.VISIBLE);
					}
					panel.setTranslationY(Math.max(0, panel.getHeight() - pulled));
					if (listener != null) {
						listener.onPanelUpdate(Math.min(pulled, panel.getHeight()));
					}
				}
				break;
			}
			case MotionEvent.ACTION_UP:
				if (pulling) {
					pulling = false;
					if (downY - y > panel.getHeight() / 3) {
						openPanel();
					} else {
						close();
					}
				}
				break;
			default:
				break;
		}
	}

	public void toggle() {
		if (open) {
			close();
		} else {
			if (listener != null) {
				listener.onPanelOpenPrepare(this);
			}
			openPanel();
		}
	}

	private void openPanel() {
		open = true;
		state = STATE_REST;
		panel.setVisibility(View.VISIBLE);
		panel.setTranslationY(0);
		if (listener != null) {
			listener.onPanelOpened(this);
		}
	}

	/** Lets the panel drop and tells the listener. */
	public void close() {
		if (panel == null) {
			return;
		}
		if (listener != null) {
			listener.onPanelClosePrepare(this);
		}
		collapse();
		if (listener != null) {
			listener.onPanelClosed(this);
		}
	}

	/** Puts the panel out of sight at once. */
	public void collapse() {
		open = false;
		pulling = false;
		state = STATE_CLOSED;
		if (panel != null) {
			panel.setTranslationY(panel.getHeight());
			panel.setVisibility(View.INVISIBLE);
		}
	}

	/** Back to rest, closed. */
	public void reset() {
		open = false;
		pulling = false;
		if (panel != null) {
			panel.setTranslationY(panel.getHeight());
			panel.setVisibility(View.INVISIBLE);
		}
	}

	public void release() {
		listener = null;
		content = null;
		panel = null;
	}
}
