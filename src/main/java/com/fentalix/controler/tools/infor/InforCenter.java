package com.fentalix.controler.tools.infor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the live information of the lock screen and tells its listeners when it changes: the
 * weekday (refreshed when the date changes), missed calls and unread SMS (counted on refresh).
 * The first getInstance needs a context; later calls may pass null.
 */
public final class InforCenter {

	public enum Concern {
		WEEK, MISS_CALL, MISS_SMS
	}

	private static InforCenter instance;

	private final Context context;
	private final Map<Concern, Infor> infors = new EnumMap<Concern, Infor>(Concern.class);
	private final Map<Concern, List<InforListener>> listeners = new EnumMap<Concern, List<InforListener>>(Concern.class);

	private InforCenter(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		for (Concern concern : Concern.values()) {
			infors.put(concern, concern == Concern.WEEK ? new WeekInfor() : new Infor());
			listeners.put(concern, new ArrayList<InforListener>());
			update(concern);
		}
		IntentFilter filter = new IntentFilter(Intent.ACTION_DATE_CHANGED);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		this.context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				refresh(Concern.WEEK);
			}
		}, filter);
	}

	public static synchronized InforCenter getInstance(Context context) {
		if (instance == null && context != null) {
			instance = new InforCenter(context);
		}
		return instance;
	}

	public Infor getInfor(Concern concern) {
		return infors.get(concern);
	}

	/** The listener is told of each change until it unregisters; owner is who holds it. */
	public void register(Concern concern, InforListener listener, Object owner) {
		List<InforListener> list = listeners.get(concern);
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	public void unregister(Concern concern, InforListener listener) {
		listeners.get(concern).remove(listener);
	}

	/** Reads the information again and tells the listeners. */
	public void refresh(Concern concern) {
		update(concern);
		Infor infor = infors.get(concern);
		for (InforListener listener : new ArrayList<InforListener>(listeners.get(concern))) {
			listener.onInforChanged(infor);
		}
	}

	private void update(Concern concern) {
		Infor infor = infors.get(concern);
		switch (concern) {
			case WEEK:
				((WeekInfor) infor).refresh();
				break;
			case MISS_CALL:
				infor.setValue(String.valueOf(count(Uri.parse("content://call_log/calls"), "type=3 AND new=1")));
				break;
			case MISS_SMS:
				infor.setValue(String.valueOf(count(Uri.parse("content://sms/inbox"), "read=0")));
				break;
		}
	}

	private int count(Uri uri, String selection) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, null, selection, null, null);
			return cursor == null ? 0 : cursor.getCount();
		} catch (Exception e) {
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
