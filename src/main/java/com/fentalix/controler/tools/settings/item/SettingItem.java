package com.fentalix.controler.tools.settings.item;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import android.content.Context;
import android.util.Xml;

import com.fentalix.controler.tools.settings.SettingsStore;

/**
 * One setting: its key and, for a settings row, the row's definition read from the asset
 * settings.xml (element row: id, kind, key, value, title, summary, entries, target, notice).
 */
public class SettingItem {

	public static final String CHECK = "check";
	public static final String CHOICE = "choice";
	public static final String INPUT = "input";
	public static final String GROUP = "group";
	public static final String OPEN = "open";

	private static Map<String, SettingItem> rows;

	private String key;
	private String kind = OPEN;
	private String value;
	private String title = "";
	private String summary = "";
	private String[] entries = new String[0];
	private String target;
	private String notice;

	public SettingItem(String key) {
		this.key = key;
	}

	/** The row defined for the view id name, or null. */
	public static synchronized SettingItem getRow(Context context, String id) {
		if (rows == null) {
			rows = new HashMap<String, SettingItem>();
			try {
				InputStream in = context.getAssets().open(SettingsStore.ASSET);
				try {
					XmlPullParser parser = Xml.newPullParser();
					parser.setInput(in, "UTF-8");
					for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
						if (e == XmlPullParser.START_TAG && "row".equals(parser.getName())) {
							SettingItem item = new SettingItem(parser.getAttributeValue(null, "key"));
							String kind = parser.getAttributeValue(null, "kind");
							if (kind != null) item.kind = kind;
							item.value = parser.getAttributeValue(null, "value");
							String title = parser.getAttributeValue(null, "title");
							if (title != null) item.title = title;
							String summary = parser.getAttributeValue(null, "summary");
							if (summary != null) item.summary = summary;
							String entries = parser.getAttributeValue(null, "entries");
							if (entries != null) item.entries = entries.split("\\|");
							item.target = parser.getAttributeValue(null, "target");
							item.notice = parser.getAttributeValue(null, "notice");
							rows.put(parser.getAttributeValue(null, "id"), item);
						}
					}
				} finally {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rows.get(id);
	}

	public String getKey() {
		return key;
	}

	public String getKind() {
		return kind;
	}

	/** The item a group row selects. */
	public String getValue() {
		return value;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String[] getEntries() {
		return entries;
	}

	/** Class name of the activity an open row starts, or null. */
	public String getTarget() {
		return target;
	}

	/** Boolean key that shows the update notice while true, or null. */
	public String getNotice() {
		return notice;
	}
}
