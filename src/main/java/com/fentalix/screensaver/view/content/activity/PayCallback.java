/*
 * When a task is claimed, marks the TaskInfo as executed and then calls DAActivity.payOver. The
 * flag is therefore already set when payOver runs.
 */
package com.fentalix.screensaver.view.content.activity;

import com.fentalix.da.wrapper.TaskCallback;
import com.fentalix.da.wrapper.TaskInfo;

/** The points were spent (or the task is free): the task is marked done and the screen applies it. */
final class PayCallback extends TaskCallback {
	private final DAActivity activity;

	PayCallback(DAActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClaim(TaskInfo task) {
		task.executed = true;
		activity.payOver();
	}
}
