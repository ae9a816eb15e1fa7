/*
 * Lock-screen view that draws a background bitmap and places BaseModule children at their frames.
 * Callers register ModuleAreas through addModule, which collects their hit areas, and set the
 * password path. A touch picks a module whose key continues the path entered so far, a drag moves
 * that module's view by translation, and the release either appends the key or restarts. The full
 * path, dropped on an area with an id, unlocks through the listener with an intent built from that
 * id and the scene.
 */
package com.fentalix.screensaver.view.saver;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.screensaver.view.saver.gesture.HitArea;
import com.fentalix.screensaver.view.saver.gesture.ModuleArea;
import com.fentalix.screensaver.view.saver.gesture.ModuleTouchListener;
import com.fentalix.screensaver.view.saver.widget.BaseModule;
import com.fentalix.screensaver.view.saver.widget.ScreenSaverItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The legacy lock screen (code_version below 7): the scene's background and its BaseModules at
 * their places. Dragging a module (rects.xml) into its hit areas in the password's order unlocks;
 * a drop outside the areas, or a wrong full path, starts the path again.
 */
public class ScreenSaverLayout extends ViewGroup {

	/**
	 * Touch targets, registered apart from the child views; a module's view is looked up by id
	 * only so it can be dragged.
	 */
	private final List<ModuleArea> modules = new ArrayList<ModuleArea>();
	/**
	 * Hit areas of all modules in registration order, served by getAreaCount and getArea.
	 */
	private final List<ScreenSaverItem> areas = new ArrayList<ScreenSaverItem>();
	private String passwordPath = "";
	/**
	 * Keys of the modules dropped in areas so far. While passwordPath is unchanged, this stays
	 * empty or a prefix of it.
	 */
	private String gesturePath = "";
	private ModuleTouchListener unlockListener;
	private Bitmap background;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	private ModuleArea current;
	private View dragged;
	private int downX, downY;

	public ScreenSaverLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// ViewGroups skip onDraw by default; clearing the flag lets the background be drawn.
		setWillNotDraw(false);
	}

	public String getSceneName() {
		try {
			// A context that is not a BaseScreenActivity gives "" through the caught cast failure.
			return ((BaseScreenActivity) getContext()).getSceneName();
		} catch (Exception e) {
			return "";
		}
	}

	public void setUnlockListener(ModuleTouchListener listener) {
		this.unlockListener = listener;
	}

	public void addModule(ModuleArea module) {
		modules.add(module);
		areas.addAll(module.getHitAreas());
	}

	public void setPasswordPath(String value) {
		// A null value keeps the previous password.
		if (value != null) {
			passwordPath = value;
		}
	}

	public void setBackgroundImage(Bitmap bitmap) {
		this.background = bitmap;
		invalidate();
	}

	/** True once the scene gave it modules. */
	public boolean isLoaded() {
		// Counts child views, not registered modules.
		return getChildCount() > 0;
	}

	public int getAreaCount() {
		return areas.size();
	}

	public ScreenSaverItem getArea(int index) {
		return areas.get(index);
	}

	public void start() {
		invalidate();
	}

	public void resume() {
		invalidate();
	}

	public void pause() {
		// A drag in progress snaps back; the path entered so far is kept.
		drop();
	}

	public void release() {
		// Child views stay attached; only the listener, the registrations and the bitmap are
		// dropped.
		unlockListener = null;
		modules.clear();
		areas.clear();
		background = null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			// Every child must be a BaseModule. Each is measured exactly to its frame, and the
			// view takes the size it is offered.
			Rect frame = ((BaseModule) getChildAt(i)).getFrame();
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(frame.width(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(frame.height(), MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			Rect frame = ((BaseModule) getChildAt(i)).getFrame();
			getChildAt(i).layout(frame.left, frame.top, frame.right, frame.bottom);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (background != null) {
			canvas.drawBitmap(background, null, new Rect(0, 0, getWidth(), getHeight()), paint);
		}
	}

	private View findModuleView(String id) {
		for (int i = 0; i < getChildCount(); i++) {
			if (id != null && id.equals(((BaseModule) getChildAt(i)).getModuleId())) {
				return getChildAt(i);
			}
		}
		return null;
	}

	private void drop() {
		// Clearing the translation snaps the dragged view back to its frame.
		if (dragged != null) {
			dragged.setTranslationX(0);
			dragged.setTranslationY(0);
		}
		dragged = null;
		current = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				for (ModuleArea module : modules) {
					// Only a module whose key extends the path entered so far can be picked up.
					// With password "AB" and "A" already entered, only the module with key "B"
					// starts a drag; a touch anywhere else returns false and is not tracked.
					if (module.contains(x, y) && passwordPath.startsWith(gesturePath + module.getKey())) {
						current = module;
						// May be null when no child has the module's id; the gesture then proceeds
						// without moving any view.
						dragged = findModuleView(module.getId());
						downX = x;
						downY = y;
						return true;
					}
				}
				return false;
			case MotionEvent.ACTION_MOVE:
				if (current != null && dragged != null) {
					dragged.setTranslationX(x - downX);
					dragged.setTranslationY(y - downY);
				}
				return current != null;
			case MotionEvent.ACTION_UP:
				if (current == null) {
					return false;
				}
				HitArea hit = current.hitTest(x, y);
				String key = current.getKey();
				drop();
				// A drop outside the module's hit areas restarts the whole path.
				if (hit == null) {
					gesturePath = "";
				} else {
					gesturePath += key;
					// Unlocks only when the path is complete and the area's id is not -1. For
					// example, "AB" completed in an area with id 3 builds the intent from 3 and
					// the scene.
					if (hit.getId() != -1 && passwordPath.equals(gesturePath)) {
						gesturePath = "";
						if (unlockListener != null) {
							Intent intent = AdFileUtils.buildIntent(hit.getId(), getSceneName());
							unlockListener.onPostUnlock(intent);
						}
					} else if (gesturePath.length() >= passwordPath.length()) {
						// A full-length path that did not unlock, such as a final drop in an area
						// with id -1, starts over.
						gesturePath = "";
					}
				}
				return true;
			default:
				// Cancel and other actions snap the view back but keep the path.
				drop();
				return false;
		}
	}
}
