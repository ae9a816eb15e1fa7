package com.syrovio.sbs.version9.services;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;

import com.syrovio.sbs.version9.SdkSettings;

import java.util.List;

/**
 * Looks at the app in front at its interval and asks PromptManager whether a banner may show over
 * it; if so, the banner is added on the main thread.
 */
public class ForegroundMonitor implements Runnable {
	/** The check after the app in front changed. */
	public static final int TRIGGER_SWITCH = 1;
	/** The check with the same app still in front. */
	public static final int TRIGGER_TIMER = 2;

	private static ForegroundMonitor instance;
	private Context context;
	private Handler handler;
	private Thread thread;
	private String lastPackage;
	private long interval = 0L;

	public static synchronized ForegroundMonitor getInstance() {
		if (instance == null) {
			instance = new ForegroundMonitor();
		}
		return instance;
	}

	/** The pause before the next check only; then the config's interval again. */
	public void setInterval(long interval) {
		this.interval = interval;
	}

	public synchronized void start(Context context) {
		this.context = context.getApplicationContext();
		this.handler = new Handler(context.getMainLooper());
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	@Override
	public void run() {
		while (true) {
			try {
				check();
				long wait = interval > 0 ? interval : SdkSettings.retryIntervalSeconds * 1000L;
				interval = 0L;
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void check() {
		final Context context = this.context;
		String packageName = getForegroundPackage(context);
		int trigger = packageName.equals(lastPackage) ? TRIGGER_TIMER : TRIGGER_SWITCH;
		lastPackage = packageName;
		if (!PromptManager.isBannerShown() && PromptManager.canShowFor(context, packageName, trigger)) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					PromptManager.addBanner(context);
				}
			});
		}
	}

	private static String getForegroundPackage(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& process.pkgList != null && process.pkgList.length > 0) {
					return process.pkgList[0];
				}
			}
		}
		return "";
	}
}
