/*
 * An immutable pair of a page title and its address, both fixed at construction.
 */
package com.fentalix.controler.tools.bean;

/** A web page the app offers: its title and the address LFWebActivity shows. */
public class EntryInfo {

	private final String title;
	private final String showUri;

	public EntryInfo(String title, String showUri) {
		this.title = title;
		this.showUri = showUri;
	}

	public String getTitle() {
		return title;
	}

	public String getShowUri() {
		return showUri;
	}
}
