/*
 * An immutable value read from a scene: key, id and rectangle. contains delegates to
 * Rect.contains, so a point on the right or bottom edge is outside; Rect(0,0,10,10) contains (9,9)
 * but not (10,10).
 */
package com.fentalix.screensaver.view.saver.widget;

import android.graphics.Rect;

/**
 * An area of the lock screen from the scene's rects.xml: a rectangle, a one-character key and an
 * id (-1: no action).
 */
public class ScreenSaverItem {

	private final String key;
	private final int id;
	private final Rect rect;

	public ScreenSaverItem(String key, int id, Rect rect) {
		this.key = key;
		this.id = id;
		this.rect = rect;
	}

	public String getKey() {
		return key;
	}

	public int getItemId() {
		return id;
	}

	public Rect getRect() {
		return rect;
	}

	public boolean contains(int x, int y) {
		return rect.contains(x, y);
	}
}
