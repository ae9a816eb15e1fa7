/*
 * A plain holder whose key and value are package fields, read and written directly.
 */
package com.fentalix.controler.tools.entry;

/**
 * One &lt;item&gt; of an entry's intent: the extra's name and value.
 */
final class XmlItem {
	Object key;
	Object value;

	XmlItem(EntryXmlParser parser) {
	}
}
