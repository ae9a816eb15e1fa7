/*
 * A plain record with public mutable fields and no behaviour: callers read and write every field
 * directly, and executed starts false.
 */
package com.fentalix.da.wrapper;

/**
 * One paid task: the thing to unlock (funKey, e.g. a resource id, with its level), its price in
 * units (multiple; the points spent are the switch's points per unit times it), and what the offer
 * wall shows. executed is set once the task has been carried out, so it is not claimed again.
 */
public class TaskInfo {
	public String funKey;
	public String guidePics;
	public String strPic;
	public String theme;
	public String pointId;
	public String title;
	public String iconUrl;
	public String resourceId;
	public int level;
	/**
	 * Example: 10 points per unit with multiple 3 spends 30 points.
	 */
	public int multiple;
	public int jumpMode;
	public boolean executed;
}
