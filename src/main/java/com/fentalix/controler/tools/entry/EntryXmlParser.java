/*
 * Turns an entry-list XML stream into Entry objects in one pass of a pull parser. A list_entry tag
 * starts the result and registers its first attribute with EntryUrlFactory under the parent id.
 * Entry and intent tags start new objects that the following child tags fill, and item tags are
 * read by parseItem into key and value. End tags then attach the extra, the intent and the entry,
 * in that order. Any exception gives null rather than a partial list, and the stream is closed in
 * every case.
 */
package com.fentalix.controler.tools.entry;

import android.content.Context;
import android.net.Uri;
import android.util.Xml;

import com.fentalix.controler.tools.entry.match.Down;
import com.fentalix.controler.tools.entry.match.Entry;
import com.fentalix.controler.tools.entry.match.Open;
import com.fentalix.controler.tools.entry.match.Tool;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class EntryXmlParser {
	
	/**
	 * Being static synchronized, only one parse runs at a time across all callers; the result is
	 * null for a null stream or when parsing throws.
	 */
	public static synchronized ArrayList parse(Context context, InputStream in, String parentId) {
		ArrayList<Entry> entries = null;
		if (in != null) {
			XmlPullParser parser = Xml.newPullParser();
			try {
				parser.setInput(in, "utf-8");
				Entry entry = null;
				ParseableIntent intent = null;
				XmlItem item = null;
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					// Text events have no name, so they match no branch below.
					String tagName = parser.getName();
					switch (eventType) {
					case XmlPullParser.START_TAG:
						if ("list_entry".equals(tagName)) {
							entries = new ArrayList<Entry>();
							if (parser.getAttributeCount() > 0) {
								String param = parser.getAttributeValue(0);
								EntryUrlFactory.getInstance().putParam(parentId, param.trim());

							}

						} else if ("entry".equals(tagName)) {
							entry = new Entry();
						} else if ("open".equals(tagName)) {
							String text = parser.nextText().trim();
							// Only the text "1" sets status 1; since "status" also sets it,
							// whichever of the two tags comes later wins.
							if ("1".equals(text)) {
								entry.setStatus(1);

							}

						} else if ("status".equals(tagName)) {
							String tStatus = parser.nextText();
							entry.setStatus(Integer.valueOf(tStatus.trim()));
						} else if ("id".equals(tagName)) {
							String idText = parser.nextText().trim();
							entry.setId(idText);
						} else if ("text".equals(tagName)) {
							entry.setText(parser.nextText().trim());
						} else if ("image".equals(tagName)) {
							String img = parser.nextText().trim();
							entry.setHttpImage(img);
							entry.setImage(Uri.parse(img));
						} else if ("intent".equals(tagName)) {
							intent = new ParseableIntent();
						} else if ("match".equals(tagName)) {
							intent.setMatch(parser.nextText().trim());
						} else if ("package".equals(tagName)) {
							// The package is stored untrimmed, and a blank value leaves the
							// intent's package unset.
							String pkgName = parser.nextText();
							if (!"".equals(pkgName.trim()))
								intent.setPackage(pkgName);
						} else if ("class".equals(tagName)) {
							String clsName = parser.nextText();
							if (!"".equals(clsName.trim())) {
								// The class is resolved against the app's own package unless a
								// package tag came earlier in the same intent, so tag order
								// matters.
								if (EntryUrlFactory.isBlank(intent.getPackage()))
									intent.setClassName(context, clsName);
								else
									intent.setClassName(intent.getPackage(), clsName);

							}

						} else if ("action".equals(tagName)) {
							intent.setAction(parser.nextText().trim());
						} else if ("type".equals(tagName)) {
							intent.setType(parser.nextText().trim());
						} else if ("data".equals(tagName)) {
							Uri data = Uri.parse(parser.nextText().trim());
							intent.setData(data);
						} else if ("item".equals(tagName)) {
							item = new XmlItem(new EntryXmlParser());
							// parseItem reads through the second string tag, so the item's end tag
							// is still seen by this loop.
							parseItem(item, parser);
						}

						break;

					case XmlPullParser.END_TAG:
						if ("item".equals(tagName))
							intent.putExtra((String) item.key, (String) item.value);
						if ("intent".equals(tagName)) {
							String matchClass = intent.getMatch();
							// Open, Tool and Down intents get innerPkg set to the app package
							// unless the XML gave one, which EntrySelector then accepts as an
							// allowed extra.
							if (Open.class.getSimpleName().equals(matchClass) || Tool.class.getSimpleName().equals(matchClass) || Down.class.getSimpleName().equals(matchClass))
								if (intent.getStringExtra("innerPkg") == null)
									intent.putExtra("innerPkg", context.getPackageName());
							entry.setIntent(intent);

						}

						if ("entry".equals(tagName)) {
							// The entry's parent id is the entry URL passed in, linking it back to
							// its list.
							entry.setParentId(parentId);
							entries.add(entry);
						}

						break;
					}

					eventType = parser.next();
				}

				entries.trimToSize();

			} catch (Exception e) {
				e.printStackTrace();
				entries = null;

			} finally {
				try {
					in.close();
				} catch (IOException e) {
				}
			}

		}

		return entries;
	}

	// the first <string> of an item is its key, the second its value
	private static void parseItem(XmlItem item, XmlPullParser parser) throws IOException, XmlPullParserException {
		String tagName = null;
		int eventType = parser.next();
		int strIndex = 0;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				tagName = parser.getName();
				if (("string").equals(tagName)) {
					if (strIndex == 0) {
						item.key = parser.nextText().trim();
					} else {
						item.value = parser.nextText().trim();
						return;
					}
					strIndex++;
				}
				break;
			}
			eventType = parser.next();
		}
	}

}
