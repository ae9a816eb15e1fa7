/*
 * Shows timed push notifications for the entries in list 1026. A singleton registers one receiver
 * for minute ticks, entry-list loads and connectivity changes. The tick handler calls showPush
 * every intervalMinutes ticks, and a finished load of list 1026 stores the entries, turns pushing
 * on and shows a push at once. showPush runs only in display mode 2: it walks the entries, posts
 * the first one not yet shown that needs showing under one fixed notification id, and records the
 * outcome with DataCollector. A click on the push comes back as a broadcast that EntranceBroadcast
 * handles.
 */
package com.fentalix.entrance.tools.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lf.remind.message.push.PushHelper;
import com.fentalix.controler.tools.datacollect.DataCollector;
import com.fentalix.controler.tools.entry.EntryManager;
import com.fentalix.controler.tools.entry.match.Entry;
import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.tool.ResourceUtil;

import java.util.Iterator;
import java.util.List;

public final class TimePushManager {

    private static TimePushManager instance;

    private BroadcastReceiver timeTickReceiver;
    /**
     * Ticks counted toward the next timed push; reset to 0 after each one.
     */
    int elapsedMinutes;
    /**
     * Ticks between timed pushes, fixed at 10.
     */
    int intervalMinutes;
    /**
     * Entries of list 1026. It stays null until the first load finishes, and showPush requests a
     * load while it is null.
     */
    List pushEntries;
    Context context;
    NotificationManager notificationManager;
    Notification notification;
    /**
     * Counts every tick, even while pushing is off, and drives the periodic reload. It starts at
     * 1, so the first reload comes after 719 ticks.
     */
    int tickCount;
    PushHelper pushHelper;
    public int getTickCount() {
		return tickCount;
	}

	/**
	 * Turned off when list 1026 loads empty. It gates only the timed push; connectivity changes
	 * call showPush regardless.
	 */
	boolean pushEnabled;
	
	

    private TimePushManager(Context context) {
        elapsedMinutes = 0;
        intervalMinutes = 10;
        pushEntries = null;
        tickCount = 1;
        pushEnabled = true;
        // The static singleton keeps this context for as long as it lives, so the application
        // context is stored.
        this.context = context.getApplicationContext();
        pushHelper = new PushHelper(context);
        IntentFilter filter = new IntentFilter(
                "android.intent.action.TIME_TICK");
        filter.addAction(EntryManager.loadedEntryAction);
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        timeTickReceiver = new BroadcastReceiver() {
            private final TimePushManager manager = TimePushManager.this;
            
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals("android.intent.action.TIME_TICK")) {
					Log.i("music", "ACTION_TIME_TICK");
					manager.tickCount++;
					if (!manager.pushEnabled) {
					} else {
						manager.elapsedMinutes++;
						// With intervalMinutes at 10, the tenth counted tick after a reset shows a
						// push and sets the counter back to 0.
						if (manager.elapsedMinutes >= manager.intervalMinutes) {
							TimePushManager.showPush(manager);
							manager.elapsedMinutes = 0;
							manager.pushHelper.remind(context);
						}
					}
					// At one tick per minute, 720 ticks is 12 hours. The reload runs while pushing
					// is disabled too, so a list that gains entries enables it again.
					if ((manager.tickCount % 720) == 0) {
						EntryManager.getInstance(manager.context).loadLazy(
								"1026");
						EntryManager.getInstance(manager.context).loadLazy(
								"1029");
					}
				} else if (action.equals(EntryManager.loadedEntryAction)) {
					// A load broadcast without a uri extra makes this equals call throw.
					if (intent.getStringExtra("uri").equals("1026")) {
						manager.pushEntries = EntryManager.getInstance(
								manager.context).getEntries("1026", -1);
						if ((manager.pushEntries != null)
								&& (manager.pushEntries.size() > 0)) {
							manager.pushEnabled = true;
							// Shows a push right away, outside the tick counter, so fresh data
							// does not wait for the next interval.
							TimePushManager.showPush(manager);
							DataCollector.getInstance(context).record(
									context.getResources().getString(
											ResourceUtil.getString(context,
													"module_ts")),
									"notificationdataLoaded");
						} else {
							manager.pushEnabled = false;
						}
					}
				} else if (intent.getAction().equals(
						"android.net.conn.CONNECTIVITY_CHANGE")) {
					// showPush still skips entries that are already marked as shown.
					showPush(manager);
				}

			}
        };
        // After registering, the first load of list 1026 is requested; its completion arrives back
        // here as loadedEntryAction.
        this.context.registerReceiver(timeTickReceiver, filter);
        EntryManager.getInstance(this.context).loadLazy("1026");
    }

    /**
     * Searches depth-first from the last child to the first and returns the first ImageView found,
     * so the last image in layout order wins. Any exception gives null.
     */
    private ImageView findImageView(View view) {
        try {
            if (view instanceof ViewGroup) {
                ViewGroup viewgroup = (ViewGroup) view;
                int i = viewgroup.getChildCount();
                for (; i > 0; i--) {
                    ImageView imageview = findImageView(viewgroup
                            .getChildAt(i - 1));
                    if (imageview != null)
                        return imageview;
                }

            }
            if (view instanceof ImageView)
                return (ImageView) view;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    public static TimePushManager getInstance(Context context) {
        // The context of the first call builds the instance; contexts passed later are ignored.
        if (instance == null)
            instance = new TimePushManager(context.getApplicationContext());
        return instance;
    }

    static void showPush(TimePushManager manager) {
        // Pushes appear only in display mode 2; in any other mode this returns without recording
        // anything.
        if (AdFileUtils.getDisplayMode(manager.context) == 2) {
            if (manager.pushEntries == null) {
                Log.i("music", "没有获取到推送入口");
                // A null list means no load has finished yet, so a load is requested and nothing
                // is shown.
                EntryManager.getInstance(manager.context).loadLazy("1026");
            } else {
                if (manager.pushEntries.size() > 0) {
                    Log.i("music", "showInNotificationBar");
                for (Iterator iterator = manager.pushEntries.iterator(); iterator.hasNext();) {
                    Entry entry = (Entry)iterator.next();
                    PushItem item = new PushItem(manager.context, entry);
                    // Entries already marked by markShown are skipped; the mark is set only after
                    // a successful notify below.
                    if(!item.hasNotShown())continue;
                    Log.i("music", "当前这条推送没有显示过");
                    if(!item.needShow()){
                        DataCollector.getInstance(manager.context).record(manager.context.getResources().getString(ResourceUtil.getString(manager.context, "module_ts")), "notificationnoneedshow");
                        continue;
                    }
                    Log.i("music", "显示推送");
                    manager.notificationManager = (NotificationManager) manager.context.getSystemService("notification");
                    manager.notificationManager.cancel(20140403);
                    // The entry's match type chooses the icon and ticker text; entries matching
                    // neither name get the push_go_activity_text ticker.
                    if("EntryMatcherPop".equals(entry.getIntent().getMatch()))
                    	manager.notification = new Notification(
                                ResourceUtil.getDrawable(manager.context, "image_notification_push_down"),
                                manager.context.getResources().getString(ResourceUtil.getString(manager.context, "push_app_text")),
                                System.currentTimeMillis());
                    else if("EntryMatcherMyAds".equals(entry.getIntent().getMatch()))
                    	manager.notification = new Notification(
                                ResourceUtil.getDrawable(manager.context, "image_notification_push_more"),
                                manager.context.getResources().getString(ResourceUtil.getString(manager.context, "push_app_ad_text")),
                                System.currentTimeMillis());
                    else
                    	manager.notification = new Notification(
                                ResourceUtil.getDrawable(manager.context, "image_notification_push_more"),
                                manager.context.getResources().getString(ResourceUtil.getString(manager.context, "push_go_activity_text")),
                                System.currentTimeMillis());
                    // FLAG_INSISTENT repeats the notification's sound until it is cancelled or the
                    // notification shade is opened.
                    manager.notification.flags = Notification.FLAG_INSISTENT;
                   
                    String contentTitle = entry.getText();
                    String contentText = entry.getIntent().getData().toString();
                    
                    Intent intent = new Intent("com.lf.entrance.push.notification.click");
                    intent.putExtra("list_id", "1026");
                    intent.putExtra("entry_id", entry.getId());
                    // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0,
                    // so the click carries the entry just shown.
                    PendingIntent contentIntent = PendingIntent.getBroadcast(
                    		manager.context.getApplicationContext(), 0, intent,PendingIntent.FLAG_CANCEL_CURRENT);
                    manager.notification.setLatestEventInfo(manager.context.getApplicationContext(), contentTitle, contentText, contentIntent);
                    
                    Bitmap bitmap = entry.getRealImage(manager.context);
                    Log.i("music", "Bitmap");
                    if (bitmap != null) {
                        Log.i("music", "bm!=null");
                        LayoutInflater inflater = (LayoutInflater) manager.context
                                .getSystemService("layout_inflater");
                        // The standard content layout is inflated only to learn its ImageView's
                        // id, which then receives the entry bitmap in the RemoteViews.
                        View view = inflater.inflate(
                        		manager.notification.contentView.getLayoutId(), null);
                        ImageView imageview = manager.findImageView(view);
                        manager.notification.contentView
                                .setImageViewBitmap(imageview.getId(), bitmap);
                    }
                    manager.notificationManager.notify(20140403,
                    		manager.notification);
                    item.markShown();
                    DataCollector.getInstance(manager.context).record(manager.context.getResources().getString(ResourceUtil.getString(manager.context, "module_ts")), "notificationsuccess");
                    // At most one push is posted per call; the break ends the scan after the first
                    // success.
                    break;
                }
                    // Recorded after the loop whether or not a push was posted.
                    DataCollector.getInstance(manager.context).record(manager.context.getResources().getString(ResourceUtil.getString(manager.context, "module_ts")), "notificationneedshow");
                } else {
                    Log.i("music", "推送中没有数据");
                    DataCollector.getInstance(manager.context).record(manager.context.getResources().getString(ResourceUtil.getString(manager.context, "module_ts")), "notificationnodata");
                }
            }
        }
    }
}
