/*
 * Callback that stores the loaded app list and a fresh copy of the noticed-app names on the
 * IconShow activity. It then posts empty message 0 to that activity's handler.
 */
package com.fentalix.screensaver.view.content.activity.settings;

import com.fentalix.screensaver.controler.content.AppListCallback;
import com.fentalix.screensaver.controler.content.SoftwareNoticeCenter;

import java.util.ArrayList;
import java.util.List;

final class AppNoticeListener implements AppListCallback {

	private IconShow iconShow;

	AppNoticeListener(IconShow context) {
		iconShow = context;
	}

	@Override
	public final void onAppsLoaded(List appList) {
		iconShow.noticedApps = new ArrayList<String>(
				SoftwareNoticeCenter
						.getNoticedApps(iconShow));
		iconShow.applicationList = appList;
		// This is sent last, so both fields are already set when message 0 is handled;
		// IconGridHandler reads both when it gets message 0.
		iconShow.handler.sendEmptyMessage(0);
	}
}
