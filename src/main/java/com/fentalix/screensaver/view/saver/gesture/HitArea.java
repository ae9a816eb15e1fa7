/*
 * A ScreenSaverItem under another name. getId returns the item id unchanged, so id rules from
 * rects.xml carry over as they are.
 */
package com.fentalix.screensaver.view.saver.gesture;

import android.graphics.Rect;

import com.fentalix.screensaver.view.saver.widget.ScreenSaverItem;

/**
 * An area a module can be dragged into (rects.xml: hit key, id, left, top, right, bottom).
 */
public class HitArea extends ScreenSaverItem {

	public HitArea(String key, int id, Rect rect) {
		super(key, id, rect);
	}

	public int getId() {
		return getItemId();
	}
}
