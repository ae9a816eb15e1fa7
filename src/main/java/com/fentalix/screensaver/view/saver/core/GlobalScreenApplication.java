/*
 * Sets up the application object. In onCreate it starts listening for the screen going off, for as
 * long as the process lives. getCurProcessName looks up the current process by matching this pid
 * against the system's running-process list.
 */
package com.fentalix.screensaver.view.saver.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fentalix.screensaver.controler.tools.NDKApplication;

/**
 * The app's process-wide code: tells which process runs and sets that process up.
 */
public class GlobalScreenApplication extends NDKApplication {

	/** The app's main process: the lock screen comes up each time the screen goes off. */
	@Override
	public void onCreate() {
		super.onCreate();
		// Registered in code because screen-off broadcasts reach only receivers registered at run
		// time. It is never unregistered, so it lasts as long as the process.
		registerReceiver(new ScreenOffReceiver(), new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	/** The name of the process this code runs in, or null when the system does not list it. */
	public String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
			if (process.pid == pid) {
				return process.processName;
			}
		}
		// Reached when no listed process has this pid.
		return null;
	}

	/** A process other than the app's main one runs no app-wide setup. */
	public void initSubProcess() {
	}
}
