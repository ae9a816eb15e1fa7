/*
 * Pairs a module's rectangle with the ordered list of hit areas it may be dropped on. contains
 * tests the module's own rectangle, and hitTest tests the areas in the order they were added. Here
 * the id is a string, while a hit area's id is an int.
 */
package com.fentalix.screensaver.view.saver.gesture;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * A module that can be dragged (rects.xml: module key, id, left, top, right, bottom), with the
 * hit areas it can be dropped into. Its key is what a drop adds to the gesture path.
 */
public class ModuleArea {

	private final String key;
	private final String id;
	private final Rect rect;
	/**
	 * Handed out live by getHitAreas, so a caller's changes to the list show up in hitTest.
	 */
	private final List<HitArea> hitAreas = new ArrayList<HitArea>();

	public ModuleArea(String key, String id, Rect rect) {
		this.key = key;
		this.id = id;
		this.rect = rect;
	}

	public String getKey() {
		return key;
	}

	public String getId() {
		return id;
	}

	public Rect getRect() {
		return rect;
	}

	public void addHitArea(HitArea area) {
		hitAreas.add(area);
	}

	public List<HitArea> getHitAreas() {
		return hitAreas;
	}

	public boolean contains(int x, int y) {
		return rect.contains(x, y);
	}

	/** The hit area under the point, or null. */
	public HitArea hitTest(int x, int y) {
		// Where areas overlap, the one added first wins. Rect.contains counts the left and top
		// edges but not the right and bottom ones.
		for (HitArea area : hitAreas) {
			if (area.contains(x, y)) {
				return area;
			}
		}
		return null;
	}
}
