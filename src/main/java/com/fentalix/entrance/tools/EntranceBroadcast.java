/*
 * Handles system and app broadcasts. Media eject and scanner start are passed on to the music
 * manager. A push-notification click records a statistic, finds the clicked entry in its list,
 * launches it and then removes the notification. Scanner-finished and connectivity broadcasts do
 * nothing.
 */
package com.fentalix.entrance.tools;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.fentalix.controler.tools.datacollect.DataCollector;
import com.fentalix.controler.tools.entry.EntryManager;
import com.fentalix.controler.tools.entry.match.Entry;
import com.fentalix.screensaver.tools.music.MusicManager;
import com.fentalix.tool.ResourceUtil;

import java.util.List;

public class EntranceBroadcast extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    if(intent.getAction().equals(Intent.ACTION_MEDIA_EJECT)){
        MusicManager.getInstance(context).onMediaEject();
    }else if (!intent.getAction().equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
      if (intent.getAction().equals(Intent.ACTION_MEDIA_SCANNER_STARTED)) {
    	  MusicManager.getInstance(context).onMediaScanStarted();
      } else if(intent.getAction().equals("com.lf.entrance.push.notification.click")){

          //通知栏点击时打点
    	DataCollector.getInstance(context).record(context.getResources().getString(ResourceUtil.getString(context, "module_ts"))
    			, "notificationclick");

        // Both extras come from the PendingIntent built in TimePushManager.showPush, which always
        // sets list_id to 1026.
        String listId = intent.getStringExtra("list_id");
        String entryId = intent.getStringExtra("entry_id");
        
        EntryManager entryManager = EntryManager.getInstance(context);
        List<Entry> entries = entryManager.loadEntries(listId, -1);
        
        if(entries != null && entries.size() > 0){
        	Entry entryToStart = null;
            // The loop does not stop at a match, so when ids repeat, the last matching entry is
            // the one launched.
            for (Entry entry : entries) {
                if (entry.getId().equals(entryId)) {
                	entryToStart = entry;
                }
            }
            if(entryToStart != null){
            	EntryManager.getInstance(context).launchEntry(context.getApplicationContext(), entryToStart);
        		//执行完相关操作后，移除通知栏
        		NotificationManager notificationManager = 
        			                   (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        		// This is the same notification id that showPush posts under, so it removes that
        		// push. It runs only when an entry was found.
        		notificationManager.cancel(20140403);
            }
        	
        }
      } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
      }
    }
  }
}
