/*
 * An abstract receiver of granted tasks, with a static helper that shows a long toast when the
 * user lacks points.
 */
package com.fentalix.da.wrapper;

import android.content.Context;
import android.widget.Toast;

/** Told when a task is granted (paid for, or free). */
public abstract class TaskCallback {

	public abstract void onClaim(TaskInfo task);

	/** The user has too few points for the task. */
	public static void showInsufficientPoints(Context context) {
		Toast.makeText(context, "积分不足", Toast.LENGTH_LONG).show();
	}
}
