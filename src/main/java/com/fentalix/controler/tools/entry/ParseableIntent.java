/*
 * Mirrors every putExtra(String, String) into extraMap in insertion order, so code in this package
 * can list the XML extras by name; the other putExtra overloads reach only the Intent.
 */
package com.fentalix.controler.tools.entry;

import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The intent of an entry as read from the entry XML: besides the Intent it keeps the name of the
 * matcher that handles the entry and the extras the XML gave it.
 */
public class ParseableIntent extends Intent {
	private String match;
	/** the extras put through putExtra(String, String), by name */
	Map extraMap = new LinkedHashMap();

	public ParseableIntent() {
	}

	public void setMatch(String match) {
		this.match = match;
	}

	public String getMatch() {
		return match;
	}

	@Override
	public Intent putExtra(String name, String value) {
		extraMap.put(name, value);
		return super.putExtra(name, value);
	}
}
