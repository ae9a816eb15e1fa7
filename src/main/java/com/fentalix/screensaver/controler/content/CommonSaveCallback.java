/*
 * Holds the arguments of one applyScreen call so that startApplyScreen can run with them later,
 * when the background bitmap finishes loading.
 */
package com.fentalix.screensaver.controler.content;

import android.content.Context;

import com.fentalix.screensaver.controler.tools.LoadCallback;

/**
 * Deferred apply for applyScreen. end applies whatever value it gets, and begin does nothing.
 */
final class CommonSaveCallback extends LoadCallback {
	/**
	 * commonManager is read through the owner when end runs, not when the callback is built.
	 */
	private ContentManager owner;
	private final CommonResource commonResource;
	private final BgResource bgResource;
	private final String bgPath;
	private final Context context;

	CommonSaveCallback(ContentManager owner, CommonResource commonResource, BgResource bgResource, String bgPath, Context context) {
		this.owner = owner;
		this.commonResource = commonResource;
		this.bgResource = bgResource;
		this.bgPath = bgPath;
		this.context = context;
	}

	@Override
	public final void begin() {
	}

	@Override
	public final void end(String s) {
		owner.commonManager.startApplyScreen(commonResource, bgResource, bgPath, context);
	}
}
