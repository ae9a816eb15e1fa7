/*
 * Replaces getRunningAppProcesses with one entry named by the ApplicationInfo processName and
 * carrying the test's own pid, so a lookup by Process.myPid() finds that name. The list always has
 * exactly one element; no other process is ever reported.
 */
package com.fentalix.screensaver.host;

import android.app.ActivityManager;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.Collections;
import java.util.List;

/**
 * The host's part for processes: Robolectric names the app's one process after the package, where
 * a device names it after the manifest's android:process. This reports the manifest's name.
 */
@Implements(ActivityManager.class)
public class ShadowProcessActivityManager extends ShadowActivityManager {

	@Implementation
	@Override
	protected List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				RuntimeEnvironment.getApplication().getApplicationInfo().processName, Process.myPid(), null);
		return Collections.singletonList(process);
	}
}
