package com.fentalix.screensaver.view.saver.core;

import android.app.ActivityManager;
import android.content.Context;

import com.fentalix.screensaver.controler.tools.NDKApplication;

/**
 * The app's process-wide code: tells which process runs and sets that process up.
 */
public class GlobalScreenApplication extends NDKApplication {

	/** The name of the process this code runs in, or null when the system does not list it. */
	public String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
			if (process.pid == pid) {
				return process.processName;
			}
		}
		return null;
	}

	/** A process other than the app's main one runs no app-wide setup. */
	public void initSubProcess() {
	}
}
