package com.fentalix.controler.tools.spread.view;

/** One share channel's app: its package, the activity that takes the share, and whether it is there. */
final class ShareTarget {
	final String packageName;
	String className;
	boolean enabled;

	ShareTarget(ShareManager manager, String packageName) {
		this.packageName = packageName;
	}
}
