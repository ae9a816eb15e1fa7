/*
 * A tool slot that reports free memory in its label. On a tap it runs clean, which reads available
 * memory, asks the system to kill the background processes of other packages, then reads it again.
 * clean, availableMemory and toMb are static and package-visible, which lets QuickCleanToolView
 * reuse them.
 */
package com.fentalix.entrance.toolview;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Frees memory: a tap stops the apps running in the background and tells how much memory that
 * gave back.
 */
public class CleanToolView extends ToolView {

	public CleanToolView(Context context) {
		super(context);
		label.setText("Clean memory (" + toMb(availableMemory(context)) + " MB free)");
	}

	@Override
	public void onClick(View view) {
		long freed = clean(getContext());
		label.setText("Cleaned " + toMb(freed) + " MB (" + toMb(availableMemory(getContext())) + " MB free)");
	}

	/** Stops the other apps' background processes; the memory given back, in bytes. */
	static long clean(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		long before = availableMemory(context);
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// Importance numbers grow as a process matters less, so anything visible or more
				// important is skipped, as is a process with no package list.
				if (process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE || process.pkgList == null) {
					continue;
				}
				for (String packageName : process.pkgList) {
					// The app's own package is never killed.
					if (!packageName.equals(context.getPackageName())) {
						manager.killBackgroundProcesses(packageName);
					}
				}
			}
		}
		// Clamped at zero: 800 MB free before and 790 MB after reports 0, not a negative amount.
		return Math.max(0, availableMemory(context) - before);
	}

	static long availableMemory(Context context) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		return info.availMem;
	}

	static long toMb(long bytes) {
		// Integer division truncates, so 1,572,864 bytes (1.5 MB) gives 1.
		return bytes / (1024 * 1024);
	}
}
