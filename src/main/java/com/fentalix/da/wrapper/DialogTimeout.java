/*
 * A Runnable holding everything needed to retry one task request: when run, it closes the given
 * dialog, if any, then calls the engine's requestTask with the same context, task and callback.
 */
package com.fentalix.da.wrapper;

import android.app.Dialog;
import android.content.Context;

/** Runs when the loading dialog (if any) has waited its time: closes it and asks for the task again. */
final class DialogTimeout implements Runnable {
	private final DaEngine engine;
	private final Context context;
	private final TaskInfo task;
	private final TaskCallback callback;
	private final Dialog dialog;

	DialogTimeout(DaEngine engine, Context context, TaskInfo task, TaskCallback callback, Dialog dialog) {
		this.engine = engine;
		this.context = context;
		this.task = task;
		this.callback = callback;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		// Any exception from dismiss is swallowed, so the retry below always runs.
		try {
			if (dialog != null)
				dialog.dismiss();
		} catch (Exception e) {
		}
		engine.requestTask(context, task, callback);
	}
}
