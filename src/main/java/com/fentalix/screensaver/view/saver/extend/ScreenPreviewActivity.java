/*
 * Screen-saver preview that loads its scene from the browser file path, sets up the image loader
 * for it before launch, and puts the reminder view into preview mode. It finishes after unlock and
 * whenever it is paused, so the preview never remains in the background.
 */
package com.fentalix.screensaver.view.saver.extend;

import android.os.Bundle;
import android.view.KeyEvent;

import com.lf.remind.message.MsgRemindView;
import com.fentalix.screensaver.controler.content.ResourcePaths;
import com.fentalix.screensaver.controler.tools.ImageCache;
import com.fentalix.screensaver.view.saver.BaseScreenActivity;
import com.fentalix.tool.ResourceUtil;
import com.fentalix.tool.view.DefaultView;

public class ScreenPreviewActivity extends BaseScreenActivity {

	private MsgRemindView remindView;
	private DefaultView defaultView = null;

	@Override
	public void beforeLaunch() {
		setSceneName(ResourcePaths.getBrowserFilePath(this));
		ImageCache.getInstance().createLoader(getSceneName());
	}

	@Override
	public boolean needFinishAfterUnlock() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (null != getMainLayout()) {
			remindView = (MsgRemindView) getMainLayout().findViewById(ResourceUtil.getId(this, "screen_saver_layout_remind"));
			remindView.setPreviewMode(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen for any reason ends the preview rather than keeping it paused.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
