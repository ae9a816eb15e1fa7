/*
 * Lock-screen animation engine that adds two module types to its base. It keeps one shared
 * instance whose scene follows the activity that asks for it.
 */
package com.fentalix.screensaver.view.saver;

import android.content.Context;

import com.fentalix.screensaver.view.saver.modules.HelpModule;
import com.fentalix.screensaver.view.saver.modules.WeekModule;
import com.fentalix.view.tools.anim.AnimationContext;
import com.fentalix.view.tools.anim.AnimationEngine;
import com.fentalix.view.tools.anim.AnimationGroup;
import com.fentalix.view.tools.anim.modules.AnimModule;

import org.xmlpull.v1.XmlPullParser;

/**
 * The lock screen's animation engine, with the saver's own module types: "help" (HelpModule)
 * and "week" (WeekModule).
 */
public class ScreenAnimation extends AnimationEngine {

	/**
	 * The shared engine, created by the first caller of getInstance and kept for all later
	 * callers.
	 */
	private static ScreenAnimation instance;

	public ScreenAnimation(Context context) {
		super(context);
	}

	/**
	 * The engine of the lock screen, kept across its activities; it loads the activity's scene
	 * when that is not the one it holds.
	 */
	public static ScreenAnimation getInstance(Context context) {
		if (instance == null) {
			instance = new ScreenAnimation(context);
		}
		// A context that is not a BaseScreenActivity asks for the "" scene.
		String scene = context instanceof BaseScreenActivity ? ((BaseScreenActivity) context).getSceneName() : "";
		// The scene is reloaded only when it differs from the one held.
		if (!scene.equals(instance.getScene())) {
			instance.setScene(scene);
		}
		return instance;
	}

	@Override
	protected AnimModule createModule(String type, AnimationContext animationContext, AnimationGroup group,
			XmlPullParser parser) {
		if ("help".equals(type)) {
			return new HelpModule(animationContext, group, parser);
		}
		if ("week".equals(type)) {
			return new WeekModule(animationContext, group, parser);
		}
		// Any other type is built by the base engine.
		return super.createModule(type, animationContext, group, parser);
	}
}
