/*
 * Runs on its own thread and rebuilds background entries from the image files in the background
 * directory, restoring the ones whose file also exists under the background image directory. It
 * broadcasts a finished status when the loop ends.
 */
package com.fentalix.screensaver.controler.content;

import java.io.File;

final class LocalBgScanThread extends Thread {
	private BackgroundManager manager;

	LocalBgScanThread(BackgroundManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		try {
			File bgDir = new File(ResourcePaths.getBackgroundDir(manager.context));
			String[] fileNames = bgDir.list();
			// list returns null when the directory is missing or cannot be read. Then nothing is
			// restored, but the broadcast is still sent.
			if (fileNames != null) {
				int length = fileNames.length;
				int i = 0;
				while (i < length) {
					String name = fileNames[i];
					// The test is on the text "jpg", while only ".jpg" is stripped from the name.
					// For example, "sky.jpg" gives the name "sky".
					if (name.endsWith("jpg")) {
						BgResource bgResource = new BgResource();
						bgResource.setName(name.replace(".jpg", ""));
						bgResource.setBigPicturePath(ResourcePaths.getBgImagePath(bgResource, manager.context));
						bgResource.setSmallPicturePath(ResourcePaths.getBgResourcePath(bgResource, manager.context));
						File file = new File(ResourcePaths.getBgDir(manager.context) + "/" + name);
						// Entries whose file is missing are skipped and never reach the store.
						if (file.exists()) {
							bgResource.setDownloadStatus("downloaded");
							ResourceStore.getInstance(manager.context).restoreBg(bgResource);
						}
					}
					i++;
				}
			}
			ScreenSaverHelper.getInstance(manager.context).broadcastStatus("screensaver_local_bg_loaded",
					null, "-7", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
