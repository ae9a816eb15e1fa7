package com.fentalix.controler.tools.extend;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its tasks one after the other on a thread of its own.
 */
public class TaskChain {
	private final String name;
	private final List<Runnable> tasks = new ArrayList<Runnable>();

	public TaskChain(String name) {
		this.name = name;
	}

	public void add(Runnable task) {
		tasks.add(task);
	}

	public void execute() {
		final List<Runnable> chain = new ArrayList<Runnable>(tasks);
		Thread thread = new Thread(new Runnable() {
			public void run() {
				for (Runnable task : chain) {
					task.run();
				}
			}
		}, name);
		thread.start();
	}
}
