/*
 * Lists the server's categories, one row per group through GroupAdapter. The list is built from
 * ContentManager's groups either at once, when groups are already cached, or when the group-loaded
 * broadcast arrives after a refresh. Preview, zip and delete broadcasts only redraw the existing
 * adapter. Errors whose value extra is "-5" swap the progress view for the error text. The
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.fentalix.screensaver.view.content.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fentalix.screensaver.controler.content.ContentManager;
import com.fentalix.screensaver.view.content.adapter.GroupAdapter;
import com.fentalix.tool.ResourceUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

/**
 * The net tab (-5): the server's categories (GetClass.xml), one row each with a gallery of its
 * themes (GroupAdapter); a row's "more" opens the category's list.
 */
public class WebsitePreviewCombain extends Activity {
	private ListView groupList;
	private View progress;
	private TextView errorText;
	private GroupAdapter adapter;

	/**
	 * The anonymous receiver reads the activity's views, so it only works after onCreate has
	 * looked them up.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("screen_group_loaded".equals(action)) {
				// Each group-loaded broadcast builds a new adapter from the current group list.
				showGroups();
			} else if ("screen_s_preview_loaded".equals(action) || "screen_resource_zip_loaded".equals(action)
					|| "screen_resource_deleted".equals(action)) {
				// The adapter is null until the groups have been shown once, so earlier preview or
				// zip broadcasts are ignored.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("-5".equals(intent.getStringExtra("value"))) {
				// server_err or download_err of the category list
				progress.setVisibility(View.GONE);
				errorText.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "activity_combain"));
		groupList = (ListView) findViewById(ResourceUtil.getId(this, "combain_list"));
		progress = findViewById(ResourceUtil.getId(this, "combain_progress_wait_loadweb"));
		errorText = (TextView) findViewById(ResourceUtil.getId(this, "combain_text_website_service_err"));
		// The two error actions are only handled when their value extra is "-5"; errors for other
		// values leave the progress showing.
		IntentFilter filter = new IntentFilter();
		filter.addAction("screen_group_loaded");
		filter.addAction("screen_s_preview_loaded");
		filter.addAction("screen_resource_zip_loaded");
		filter.addAction("screen_resource_deleted");
		filter.addAction("server_err");
		filter.addAction("download_err");
		// The receiver is registered before refresh is called, so a group-loaded broadcast sent in
		// answer to the refresh is not missed.
		registerReceiver(receiver, filter);
		// Cached groups are shown at once; an empty cache starts a refresh instead, and the list
		// then waits for the broadcast.
		if (ContentManager.getInstance(this).getGroups().size() > 0) {
			showGroups();
		} else {
			ContentManager.getInstance(this).refresh();
		}
	}

	private void showGroups() {
		List groups = ContentManager.getInstance(this).getGroups();
		progress.setVisibility(View.GONE);
		errorText.setVisibility(View.GONE);
		// The second argument of GroupAdapter is 0.
		adapter = new GroupAdapter(this, 0, groups);
		groupList.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
		// Redraws on return, since downloads or deletes may have changed the rows while the screen
		// was away.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(receiver);
	}
}
