/*
 * Immutable pair of a keyword string and an integer weight, set once by the constructor and
 * readable only inside its package.
 */
package com.fentalix.controler.tools.user;

/**
 * One use of a theme by the user: its keywords (comma or space separated) and how much it counts.
 */
public final class UserRecord {
	final String keywords;
	final int weight;

	public UserRecord(String keywords, int weight) {
		this.keywords = keywords;
		this.weight = weight;
	}
}
