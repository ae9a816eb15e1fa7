/*
 * Base for one download's work: a caller invokes start, then handleResult for progress and
 * handleError at the end, and each subclass decides what to do with the untyped arguments.
 */
package com.fentalix.screensaver.controler.tools;

/**
 * The work behind one download: start when it begins, handleResult with the progress (Integer
 * percent), handleError when it is over (the response stream, and the result code where the
 * listener gives one, 0 = done).
 */
public abstract class ControllerTask {
	/** the list key the task works for, passed on in the error broadcasts */
	public Object tag;

	public abstract void start();

	public abstract void handleResult(Object... result);

	public abstract void handleError(Object... result);
}
