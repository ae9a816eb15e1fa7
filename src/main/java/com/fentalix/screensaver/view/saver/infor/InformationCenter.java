/*
 * Keeps text modules current. register stores a module under its id and fills in its text at once.
 * init registers a receiver for minute ticks and clock or date changes, each of which refreshes
 * every stored module. release undoes both, so init and release must come in pairs on the same
 * Context. Items registered by int id are only stored.
 */
package com.fentalix.screensaver.view.saver.infor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fentalix.controler.tools.infor.WeekInfor;
import com.fentalix.screensaver.view.saver.widget.BaseModule;
import com.fentalix.screensaver.view.saver.widget.ScreenSaverItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Feeds the legacy scene's modules their live text: type "clock" the time (HH:mm), "date" the
 * date (M月d日), "week" the weekday; it follows the clock's minute ticks.
 */
public class InformationCenter {

	private final Context context;
	/**
	 * Keyed by id, so registering a second module under the same id replaces the first.
	 */
	private final Map<String, BaseModule> modules = new HashMap<String, BaseModule>();
	private final Map<Integer, ScreenSaverItem> items = new HashMap<Integer, ScreenSaverItem>();
	private BroadcastReceiver receiver;

	public InformationCenter(Context context) {
		this.context = context;
	}

	public void init() {
		// init must be called once per release, since this field holds only the latest receiver.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				update();
			}
		};
		// TIME_TICK arrives once a minute and only at receivers registered in code. The other two
		// actions catch clock and date changes between ticks.
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_DATE_CHANGED);
		context.registerReceiver(receiver, filter);
	}

	public void register(String id, BaseModule module) {
		modules.put(id, module);
		update(module);
	}

	public void register(int id, ScreenSaverItem item) {
		items.put(id, item);
	}

	private void update() {
		for (BaseModule module : modules.values()) {
			update(module);
		}
	}

	private static void update(BaseModule module) {
		// A fresh Date is taken for each module as it is updated.
		Date now = new Date();
		// Other types, such as image or text, keep the text they were parsed with.
		if ("clock".equals(module.getType())) {
			// A new formatter is made on each call; 9:05 in the evening gives "21:05".
			module.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(now));
		} else if ("date".equals(module.getType())) {
			// The locale is fixed and the month and day marks are literals, so March 7 gives
			// "3月7日".
			module.setText(new SimpleDateFormat("M月d日", Locale.CHINA).format(now));
		} else if ("week".equals(module.getType())) {
			module.setText(WeekInfor.getWeekName(0));
		}
	}

	public void release() {
		// The null check means a release before init, or a second release, leaves the receiver
		// alone.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
		// Modules are dropped from the map, not blanked, so later ticks touch none of them.
		modules.clear();
		items.clear();
	}
}
