/*
 * Shows the locally stored screen resources, fetched under the key "-2", in a grid, and marks the
 * one currently chosen. A tap opens the detail screen, and a long press switches the adapter into
 * edit mode. The chosen id is set by one rule in three places: onCreate, the
 * "screensaver_local_loaded" broadcast, and every resume after the first. That rule gives "-1"
 * when the random lock-screen setting is on, and the stored "choose_id_screen" otherwise. Scroll
 * callbacks mark the adapter busy while the grid moves, and onStop recycles the visible bitmaps
 * and releases the adapter's cache.
 */
package com.fentalix.screensaver.view.content.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.fentalix.controler.tools.AudioTool;
import com.fentalix.controler.tools.settings.SettingsStore;
import com.fentalix.screensaver.controler.content.ContentManager;
import com.fentalix.screensaver.view.content.adapter.ResourceGridAdapter;
import com.fentalix.screensaver.view.content.adapter.ResourceViewHolder;
import com.fentalix.tool.ResourceUtil;
import com.tendcloud.tenddata.TCAgent;

public class LSLocalActivity extends Activity implements
		OnScrollListener, OnItemClickListener, OnItemLongClickListener {

	/**
	 * Shared by the receiver, the grid listeners and the lifecycle methods; it is null until
	 * onCreate builds it.
	 */
	ResourceGridAdapter adapter;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it also receives broadcasts while
	 * the activity is stopped.
	 */
	private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("screensaver_local_loaded".equals(intent.getAction())) {
				if (adapter != null) {
					SettingsStore set = SettingsStore.getInstance(LSLocalActivity.this);
					// When random lock screen is on, "-1" is passed as the selected id instead of
					// the stored choice, the same rule onCreate and onResume apply.
					if (set.getBoolean("lock_screen_random")) {
						adapter.setSelectedId("-1");
					} else {
						adapter.setSelectedId(prefs.getString("choose_id_screen", null));
					}
					adapter.notifyDataSetChanged();
				}
			} else if ("screen_resource_deleted".equals(intent.getAction())) {
				String rid = intent.getStringExtra("id");
				// Drops the adapter's cached entry for the resource id carried in the "id" extra.
				adapter.deleteResourceCache(rid);
			}
		}};
	
	private SharedPreferences prefs;
	private GridView gridView;
	/**
	 * Lets onResume skip its refresh the first time, because onCreate has just set the selection.
	 */
	private boolean firstResume = true;
	
	/**
	 * Mirrors the adapter's edit state: a long press sets it, and Back or onStop clears it.
	 */
	private boolean editMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "activity_gridview_local"));
		IntentFilter filter = new IntentFilter();
		filter.addAction("screensaver_local_loaded");
		filter.addAction("screen_resource_deleted");
		this.registerReceiver(stateReceiver, filter);
		// Mode 0 is MODE_PRIVATE; this file holds "choose_id_screen".
		prefs = getSharedPreferences("like_name", 0);
		gridView = (GridView) findViewById(ResourceUtil.getId(
				this,"pro_gd"));
		gridView.setPadding(10, 0, 10, 10);
		gridView.setOnScrollListener(this);
		// The adapter gets the "-2" resource list and the full display width and height in pixels.
		adapter = new ResourceGridAdapter(this, ContentManager.getInstance(this)
				.getResourcesByKey("-2"), this.getWindowManager()
				.getDefaultDisplay().getWidth(), this
				.getWindowManager().getDefaultDisplay()
				.getHeight());
		SettingsStore set = SettingsStore.getInstance(this);
		if (set.getBoolean("lock_screen_random")) {
			adapter.setSelectedId("-1");
		} else {
			adapter.setSelectedId(prefs.getString("choose_id_screen", null));
		}
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Any exception from clearing the grid's children is swallowed, so unregisterReceiver
			// below still runs.
			gridView.removeAllViewsInLayout();
		} catch (Exception e) {
		}
		this.unregisterReceiver(stateReceiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v,
			int position, long id) {
		// Taps are ignored while AudioTool reports busy.
		if(!AudioTool.isBusy()){
			Intent intent = new Intent(this, DetailBroadCast.class);
			Bundle bundle = new Bundle();
			// The detail screen gets the tapped position and the same "-2" key, so the position
			// indexes the list this grid shows.
			bundle.putInt("comResourcePosition", position);
			bundle.putString("comResourceType", "-2");
			intent.putExtras(bundle);
			startActivity(intent);
		} 
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		// The first long press enters edit mode and consumes the event; while already in edit mode
		// it returns false and leaves the event unconsumed.
		if (!editMode) {
			editMode = true;
			adapter.setEditMode(editMode);
			adapter.notifyDataSetChanged();
		}else {
			return false;
		}
		
	
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves edit mode and consumes the key; outside edit mode, false is returned without
		// calling super, so this activity does not handle Back itself.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (editMode) {
				editMode = false;
				adapter.setEditMode(editMode);
				adapter.notifyDataSetChanged();
			} else {
				return false;
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			super.openOptionsMenu();
			break;
		default:
			return false;
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
		// Re-reads the selection when returning from another screen, where the choice may have
		// changed; the grid's adapter is the ResourceGridAdapter set in onCreate.
		if (!firstResume) {
			SettingsStore set = SettingsStore.getInstance(this);
			if (set.getBoolean("lock_screen_random")) {
				adapter.setSelectedId("-1");
			} else {
				adapter.setSelectedId(prefs.getString("choose_id_screen", null));
			}
			((ArrayAdapter<?>) gridView.getAdapter()).notifyDataSetChanged();
		}
		firstResume = false;
	}

	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fling, touch scroll and any other state mark the adapter busy; only idle clears the flag
		// and redraws the cells.
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_FLING:
			adapter.setBusy(true);
			break;
		case OnScrollListener.SCROLL_STATE_IDLE:
			adapter.setBusy(false);
			adapter.notifyDataSetChanged();
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			adapter.setBusy(true);
			break;
		default:
			adapter.setBusy(true);
			break;
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Each child whose tag is a ResourceViewHolder has its bitmap recycled; each drawable is
		// assumed to be a BitmapDrawable.
		int size = gridView.getChildCount();
		for (int i = 0; i < size; i++) {
			if (gridView.getChildAt(i) != null
					&& gridView.getChildAt(i).getTag() != null) {
				ImageView iv = ((ResourceViewHolder) gridView
						.getChildAt(i).getTag()).imageView;
				if (iv != null && iv.getDrawable() != null) {
					Bitmap bitmap = ((BitmapDrawable) iv.getDrawable())
							.getBitmap();
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
					// The image is cleared after recycling so the view never draws a recycled
					// bitmap.
					iv.setImageBitmap(null);
					iv.setImageDrawable(null);
				}
			}
		}
		if (adapter != null)
			ResourceGridAdapter.releaseCache();
		// Edit mode is dropped without a notify; the cells redraw on the notify in the next
		// onResume.
		if (editMode) {
			editMode = false;
			adapter.setEditMode(editMode);
		}
		
	}
}
