/*
 * Prepares a theme's preview on a background thread. It unzips any .zip from the directory of the
 * resource's zip path into the browse path, and applies it through the shared manager. It
 * broadcasts screen_resource_broswer_finish only when the unzip and assembleResource both succeed,
 * and screen_resource_broswer_err otherwise.
 */
package com.fentalix.screensaver.controler.content;

import android.content.Context;

import com.fentalix.controler.tools.entry.util.AdFileUtils;

import java.io.File;

/** Unzips a downloaded theme into the browse folder, for its preview. */
final class ResourceBrowseThread extends Thread {
	private final CommonResourceManager manager;
	private final CommonResource resource;
	private final Context context;
	private final BgResource bgResource;
	private final String bgPath;

	ResourceBrowseThread(CommonResourceManager manager, CommonResource resource, Context context, BgResource bgResource, String bgPath) {
		this.manager = manager;
		this.resource = resource;
		this.context = context;
		this.bgResource = bgResource;
		this.bgPath = bgPath;
	}

	@Override
	public final void run() {
		String zipPath = ResourcePaths.getZipPath(resource, manager.context);
		// Keeps the directory with its trailing slash; for example, "/a/b/t.zip" gives "/a/b/".
		String zipDir = zipPath.substring(0, zipPath.lastIndexOf("/") + 1);
		String[] zipFiles = new File(zipDir).list();
		String realZipFile = null;
		if (zipFiles != null) {
			for (String name : zipFiles) {
				// The last .zip listed wins, and File.list has no defined order.
				if (name.endsWith(".zip"))
					realZipFile = zipDir + name;
			}
		}
		String browserPath = ResourcePaths.getBrowserFilePath(manager.context);
		boolean unZipped = realZipFile != null && AdFileUtils.unzip(manager.context, realZipFile, browserPath);
		if (unZipped) {
			manager.applyScreen(context, resource, bgResource, bgPath, false, resource.isSkin(), true);
		}
		// Because && stops at false, assembleResource runs only after a successful unzip.
		// applyScreen has already run by then, so an err broadcast can follow an apply.
		if (unZipped && AdFileUtils.assembleResource(resource, browserPath)) {
			ScreenSaverHelper.getInstance(manager.context).broadcastStatus("screen_resource_broswer_finish", resource.getResourceId(),
					resource.getResourceType(), false);
		} else {
			ScreenSaverHelper.getInstance(manager.context).broadcastStatus("screen_resource_broswer_err", resource.getResourceId(),
					resource.getResourceType(), false);
		}
	}
}
