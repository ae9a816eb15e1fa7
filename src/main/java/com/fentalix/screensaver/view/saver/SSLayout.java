/*
 * SurfaceView for version 7 lock screens whose drawing and effects are delegated to an
 * AnimationEngine. The constructor and reload read the scene's rects.xml into the layout. A
 * touch-down selects a module only when its key continues a prefix of the password path. Lifting
 * inside one of its hit areas appends the key, and a full match with a valid area id builds an
 * intent for the unlock listener. Moves start and stop "in_" and "out_" animations as the finger
 * crosses areas. Engine callbacks start click and gesture animations.
 */
package com.fentalix.screensaver.view.saver;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.controler.tools.settings.SettingsStore;
import com.fentalix.screensaver.controler.content.ScreenHelpManager;
import com.fentalix.screensaver.controler.tools.ImageCache;
import com.fentalix.screensaver.view.saver.extend.ScreenPreviewActivity;
import com.fentalix.screensaver.view.saver.extend.ScreenSaverActivity;
import com.fentalix.screensaver.view.saver.gesture.HitArea;
import com.fentalix.screensaver.view.saver.gesture.ModuleArea;
import com.fentalix.screensaver.view.saver.gesture.ModuleTouchListener;
import com.fentalix.screensaver.view.saver.modules.HelpModule;
import com.fentalix.view.tools.anim.AnimationEngine;
import com.fentalix.view.tools.anim.AnimationListener;
import com.fentalix.view.tools.anim.modules.AnimModule;
import com.fentalix.view.tools.anim.modules.ModuleListener;

import java.io.InputStream;
import java.util.ArrayList;

public class SSLayout extends SurfaceView implements AnimationListener, ModuleListener {

	/**
	 * passwordPath is the required sequence of module keys. gesturePath holds the keys entered so
	 * far.
	 */
	private String passwordPath = "";
	private String gesturePath = "";
	private ArrayList<ModuleArea> modules = new ArrayList<ModuleArea>();

	private Handler handler = new Handler();
	private Runnable hideTask = new HideTask(this);
	
	private ModuleTouchListener unlockListener;

	private ModuleArea currentModule;
	private HitArea currentArea;
	private AnimationEngine animation;

	public SSLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Inside ScreenSaverActivity the shared ScreenAnimation instance is used. Any other
		// context gets its own instance bound to the current scene.
		if (context instanceof ScreenSaverActivity) {
			animation = ScreenAnimation.getInstance(context);
		} else {
			animation = new ScreenAnimation(context);
			animation.setScene(getSceneName());
		}
		animation.setModuleListener(this);
		animation.start("always_run");
		animation.setup("", 0, 0);
		animation.setAnimationListener(this);

		InputStream rects = ImageCache.getInstance().openStream("rects.xml", getSceneName());
		AdFileUtils.loadRects(rects, this);
		// SurfaceView skips onDraw by default, and this flag lets the engine draw through it.
		setWillNotDraw(false);
	}

	private void vibrate() {
		if (SettingsStore.getInstance(getContext()).getBoolean("shake_switcher")) {
			Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(30);
		}
	}

	/**
	 * Starts "up_" for every module whose key appears in the path, then clears the path. Example:
	 * path "13" starts up_ for the modules keyed "1" and "3".
	 */
	final void resetGesture() {
		if (animation != null) {
			for (int i = 0; i < gesturePath.length(); i++) {
				String ch = Character.toString(gesturePath.charAt(i));
				for (ModuleArea module : modules) {
					if (ch.equals(module.getKey())) {
						animation.start("up_" + module.getId());
					}
				}
			}
			gesturePath = "";
		}
	}

	private String getSceneName() {
		String sceneName = "";
		try {
			// If the context is not a BaseScreenActivity, the cast fails and the empty name is
			// returned.
			sceneName = ((BaseScreenActivity) getContext()).getSceneName();
		} catch (Exception e) {
		}
		return sceneName;
	}

	public final void release() {
		if (getContext() instanceof ScreenPreviewActivity) {
			// Only a ScreenPreviewActivity's engine is released. onDraw, onTouchEvent,
			// resetGesture and reload do nothing once the field is null.
			animation.release();
		}
		animation = null;

		handler.removeCallbacks(hideTask);
	}

	public final void addModule(ModuleArea module) {
		modules.add(module);
	}

	public final void setUnlockListener(ModuleTouchListener unlockListener) {
		this.unlockListener = unlockListener;
	}

	@Override
	public final void onModuleClick(AnimModule module) {
		animation.start("click_" + module.getName());
		// A help module is dismissed and the share screen is opened for this scene.
		if ("help".equals(module.getType())) {
			((HelpModule) module).dismiss();
			ScreenHelpManager.getInstance(getContext()).launchShareActivity(getContext(), getSceneName());
		}
	}

	@Override
	public final void onModuleDrag(AnimModule module, int x, int y) {
		animation.trigger("gesture_" + module.getName(), x, y);
	}

	public final void setPasswordPath(String value) {
		// A null value is ignored, and the previous path is kept.
		if (value != null) {
			passwordPath = value;
		}
	}

	public final void refresh() {
		animation.refresh();
		postInvalidate();
	}

	@Override
	public final void onModuleRelease(AnimModule module) {
		animation.end("gesture_" + module.getName());
	}

	@Override
	public final void onModuleMove(AnimModule module, int x, int y) {
		animation.moveTo(x, y);
	}

	public final void pause() {
		animation.pause();
	}

	@Override
	public final void onRefresh() {
		postInvalidate();
	}

	/**
	 * The help animation plays before always_run restarts. Whether it plays depends on the scene's
	 * help state.
	 */
	public final void reset() {
		currentModule = null;
		currentArea = null;
		animation.reset();
		
		if (ScreenHelpManager.getInstance(getContext()).shouldShowHelp(getSceneName())) {
			animation.play("help");
		}
		animation.start("always_run");
		animation.setup("", 0, 0);

		gesturePath = "";
	}

	/**
	 * Modules are cleared before rects.xml is read again, so areas from the previous scene do not
	 * remain.
	 */
	public final void reload() {
		if (animation != null) {
			gesturePath = "";
			passwordPath = "";
			animation.clear();
			animation.setScene(getSceneName());
			animation.setModuleListener(this);
			animation.start("always_run");
			animation.setup("", 0, 0);
			modules.clear();
			InputStream rects = ImageCache.getInstance().openStream("rects.xml", getSceneName());
			AdFileUtils.loadRects(rects, this);
			animation.setAnimationListener(this);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (animation != null) {
			animation.draw(canvas);
		}
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		if (animation != null && isEnabled()) {
			final int x = (int) event.getX();
			final int y = (int) event.getY();
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					for (ModuleArea module : modules) {
						// Example: with password "123" and gesture "1", a module keyed "2" is
						// accepted because "12" is a prefix, while "3" is refused. If no module
						// matches, the event goes straight to the engine and its result is
						// returned.
						if (module.contains(x, y) && passwordPath.startsWith(gesturePath + module.getKey())) {
							currentModule = module;
							handler.removeCallbacks(hideTask);
							vibrate();
							break;
						}
					}
					if (currentModule != null) {
						animation.trigger("down_" + currentModule.getId(), x, y);
						animation.start("down_" + currentModule.getId());
						animation.stop("up_" + currentModule.getId());
					} else {
						return animation.dispatchTouch(event);
					}
					break;
				case MotionEvent.ACTION_UP:
					if (currentModule != null) {
						HitArea hitArea = currentModule.hitTest(x, y);
						if (hitArea != null) {
							// The key is appended before the check. Example: password "12" and
							// gesture "1", lifted inside key "2"'s area, gives "12", a match that
							// unlocks unless the area id is -1. Otherwise hideTask runs in 2
							// seconds.
							gesturePath += currentModule.getKey();
							if (hitArea.getId() == -1 || !passwordPath.equals(gesturePath)) {
								handler.postDelayed(hideTask, 2000);
							} else if (unlockListener != null) {
								Intent intent = AdFileUtils.buildIntent(hitArea.getId(), getSceneName());
								unlockListener.onPostUnlock(intent);
							}
						} else {
							// Lifting outside every area plays the up animation and clears the
							// whole entered path.
							animation.start("up_" + currentModule.getId());
							animation.stop("down_" + currentModule.getId());
							resetGesture();
						}
						// In both cases the down animation ends and the selection is cleared for
						// the next touch.
						animation.end("down_" + currentModule.getId());
						currentModule = null;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (currentModule != null) {
						animation.moveTo(x, y);
						HitArea hitArea = currentModule.hitTest(x, y);
						// Animation names join the module id and area key. Example: module 2
						// entering area "a" starts "in_2_a", and leaving it stops that and starts
						// "out_2_a".
						if (hitArea == null) {
							// 离开当前区域
							if (currentArea != null) {
								animation.stop("in_" + currentModule.getId() + "_" + currentArea.getKey());
								animation.start("out_" + currentModule.getId() + "_" + currentArea.getKey());
								currentArea = null;
							}
						} else if (hitArea != null) {
							// 第一次进入某一个区域，如果区域存在的话
							if (currentArea == null) {
								currentArea = hitArea;
								vibrate();
								animation.start("in_" + currentModule.getId() + "_" + currentArea.getKey());
							} else if (!currentArea.getKey().equals(hitArea.getKey())) {
								// 已经进入了一个区域，这儿现在是向另外一个区域移动
								animation
									.start("out_" + currentModule.getId() + "_" + currentArea.getKey());
								animation.stop("in_" + currentModule.getId() + "_" + currentArea.getKey());
								currentArea = hitArea;
								vibrate();
								animation.start("in_" + currentModule.getId() + "_" + currentArea.getKey());
							}
						}
					}
					break;
			}
			// Every event except an unmatched down also reaches the engine, and the view reports
			// it as consumed.
			animation.dispatchTouch(event);
			result = true;
		}
		return result;
	}
	
}
