/*
 * An AnimModule built from the scene's parser like any other. Its one addition, dismiss, sets the
 * base class's dismissed flag to true.
 */
package com.fentalix.screensaver.view.saver.modules;

import com.fentalix.view.tools.anim.AnimationContext;
import com.fentalix.view.tools.anim.AnimationGroup;
import com.fentalix.view.tools.anim.modules.AnimModule;

import org.xmlpull.v1.XmlPullParser;

/**
 * The scene's help button (type "help"); tapping it opens the share screen and puts it away.
 */
public class HelpModule extends AnimModule {

	public HelpModule(AnimationContext animationContext, AnimationGroup animationGroup, XmlPullParser xmlPullParser) {
		super(animationContext, animationGroup, xmlPullParser);
	}

	public void dismiss() {
		setDismissed(true);
	}
}
