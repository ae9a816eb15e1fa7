/*
 * Runnable that shows a long toast, using the owner's context, saying that setting the wallpaper
 * failed.
 */
package com.fentalix.screensaver.controler.content;

import android.widget.Toast;

final class SetWallpaperFailToast implements Runnable {

	private ScreenResourceManager owner;

	SetWallpaperFailToast(ScreenResourceManager owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// A toast needs a Looper thread.
		Toast.makeText(owner.context, "壁纸设置失败,请重试", Toast.LENGTH_LONG).show();
	}
}
