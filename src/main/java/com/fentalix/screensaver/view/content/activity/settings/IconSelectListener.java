/*
 * Passes each icon toggle to SoftwareNoticeCenter.setNoticed, using IconGridHandler's iconShow as
 * the context. The chosen flag follows the selected value.
 */
package com.fentalix.screensaver.view.content.activity.settings;

import com.fentalix.screensaver.controler.content.SoftwareNoticeCenter;
import com.fentalix.screensaver.view.content.adapter.IconPageAdapter;

/** Keeps the apps chosen on IconShow: their notifications are shown on the lock screen. */
final class IconSelectListener implements IconPageAdapter.IconSelectListener {

	private final IconGridHandler handler;

	IconSelectListener(IconGridHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onIconSelected(String packageName, boolean selected) {
		SoftwareNoticeCenter.setNoticed(handler.iconShow, packageName, selected);
	}
}
