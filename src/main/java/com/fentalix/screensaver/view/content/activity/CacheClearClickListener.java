package com.fentalix.screensaver.view.content.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.screensaver.controler.tools.DesktopConfig;

/**
 * 清除缓存监听
 */
final class CacheClearClickListener implements OnClickListener {
	private SettingsHomeActivity settingsHomeActivity;
	CacheClearClickListener(SettingsHomeActivity settingsHomeActivity){
		this.settingsHomeActivity = settingsHomeActivity;
	}
	@Override
	public final void onClick(View v) {
		DesktopConfig.getInstance(settingsHomeActivity).clear();
		AdFileUtils.clearCache(settingsHomeActivity);
	}
}
