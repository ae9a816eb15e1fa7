/*
 * Callback for the group-list download: handleError receives the downloaded stream, parses it into
 * ScreenGroup objects, replaces the groups held by ResourceStore and broadcasts
 * "screen_group_loaded" with a null id and type "-5".
 */
package com.fentalix.screensaver.controler.content;

import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.screensaver.controler.tools.ControllerTask;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 加载组列表任务的回调
 */
final class GroupListCallback extends ControllerTask {
	
	private CommonResourceManager manager;
	GroupListCallback(CommonResourceManager m){
		this.manager = m;
	}
	
	@Override
	public final void start() {
		
	}

	@Override
	public final void handleResult(Object... result) {
		
	}

	@Override
	public final void handleError(Object... result) { // result[0] = InputStream
		InputStream is = (InputStream) result[0];
		ArrayList<ScreenGroup> groups = AdFileUtils.parseGroupList(is);
		// Storing the groups before broadcasting means receivers of the status already find them
		// in ResourceStore.
		ResourceStore.getInstance(manager.context).setGroups(groups);

		ScreenSaverHelper.getInstance(manager.context).broadcastStatus("screen_group_loaded", null, "-5", false);
	}
}
