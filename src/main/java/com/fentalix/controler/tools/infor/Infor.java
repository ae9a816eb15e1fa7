package com.fentalix.controler.tools.infor;

/**
 * One piece of live information the lock screen shows (the weekday, missed calls, unread SMS).
 */
public class Infor {

	private Object value;

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
