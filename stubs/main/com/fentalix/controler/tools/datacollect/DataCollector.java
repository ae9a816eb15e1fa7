package com.fentalix.controler.tools.datacollect;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the maker's usage statistics (events sent to its analytics server), which cannot
 * be had. It sends nothing: each event is written to the log and kept in a list in memory.
 */
public final class DataCollector {
	private static DataCollector instance;
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	private DataCollector() {
	}

	public static synchronized DataCollector getInstance(Context context) {
		if (instance == null) {
			instance = new DataCollector();
		}
		return instance;
	}

	/** The events recorded so far, each as its parts joined by "/". */
	public List<String> getEvents() {
		return new ArrayList<String>(events);
	}

	private void add(String kind, String... parts) {
		StringBuilder event = new StringBuilder(kind);
		for (String part : parts) {
			event.append('/').append(part);
		}
		events.add(event.toString());
		Log.d("DataCollector", event.toString());
	}

	public void record(String module, String event) {
		add("record", module, event);
	}

	public void record(String module, String id, String event) {
		add("record", module, id, event);
	}

	public void recordError(String module, String id, String event) {
		add("error", module, id, event);
	}

	public void collect(String module, String id, String event) {
		add("collect", module, id, event);
	}

	public void count(String key, String id) {
		add("count", key, id);
	}

	public void logAdEvent(String module, String adId, String event) {
		add("ad", module, adId, event);
	}

	public void logAdStep(String module, String adId, String step) {
		add("adstep", module, adId, step);
	}

	public void logEvent(String key, String event) {
		add("event", key, event);
	}

	public void logInstall(String adId, String packageName) {
		add("install", adId, packageName);
	}

	public void logActivityStart(String module, String adId) {
		add("start", module, adId);
	}

	public void onEvent(Context context, String event) {
		add("event", event);
	}

	public void recordEvent(Context context, String event) {
		add("event", event);
	}

	public void recordEvent(Context context, String event, String label) {
		add("event", event, label);
	}
}
