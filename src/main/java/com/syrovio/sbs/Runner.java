package com.syrovio.sbs;

import android.content.Context;
import android.content.Intent;

import com.syrovio.sbs.version9.SdkSettings;
import com.syrovio.sbs.version9.services.AdConfig;
import com.syrovio.sbs.version9.services.ForegroundMonitor;
import com.syrovio.sbs.version9.services.PopupManager;
import com.syrovio.sbs.version9.services.PopupService;
import com.syrovio.sbs.version9.services.PromptManager;
import com.syrovio.sbs.version9.util.NetUtils;

import java.io.File;

/** Starts the ad SDK: loads the config, the ads and the blacklist, then shows ads as the config says. */
public class Runner {

	public static void start(Context context) {
		final Context app = context.getApplicationContext();
		File dir = new File(app.getExternalFilesDir(null), "sbs");
		dir.mkdirs();
		SdkSettings.appDir = dir.getPath() + "/";
		new Thread(new Runnable() {
			@Override
			public void run() {
				AdConfig config = PopupManager.getConfig(app);
				if (config == null || !config.isEnabled()) {
					return;
				}
				PromptManager.loadTasks(app, NetUtils.isWifiConnected(app));
				PopupManager.fetchBlackList();
				if (config.getTargetMode() != 0) {
					ForegroundMonitor.getInstance().start(app);
				}
				if (config.isSlideEnabled()) {
					app.startService(new Intent(app, PopupService.class));
				}
			}
		}).start();
	}
}
