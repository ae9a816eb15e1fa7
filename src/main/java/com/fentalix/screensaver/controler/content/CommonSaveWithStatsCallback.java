/*
 * Holds the arguments of one applyScreenWithStats call, including its two flags, and passes them
 * to startApplyScreenWithFlags when the background bitmap finishes loading.
 */
package com.fentalix.screensaver.controler.content;

import android.content.Context;

import com.fentalix.screensaver.controler.tools.LoadCallback;

final class CommonSaveWithStatsCallback extends LoadCallback {
	private ContentManager owner;
	private final CommonResource commonResource;
	private final BgResource bgResource;
	private final String bgPath;
	/**
	 * applyScreenWithStats passes enableLock here and setWallpaper in flag2. They go on to
	 * startApplyScreenWithFlags in that same order.
	 */
	private final boolean flag1;
	private final boolean flag2;
	private final Context context;

	CommonSaveWithStatsCallback(ContentManager owner, CommonResource commonResource, BgResource bgResource, String bgPath,
			boolean flag1, boolean flag2, Context context) {
		this.owner = owner;
		this.commonResource = commonResource;
		this.bgResource = bgResource;
		this.bgPath = bgPath;
		this.flag1 = flag1;
		this.flag2 = flag2;
		this.context = context;
	}

	@Override
	public final void begin() {
	}

	@Override
	public final void end(String s) {
		// The string given to end is ignored, so a failed or a finished load both lead to the
		// apply.
		owner.commonManager.startApplyScreenWithFlags(commonResource, bgResource, bgPath, flag1, flag2, context);
	}
}
