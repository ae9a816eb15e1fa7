/*
 * Fills one container with either an embedded child activity or a disconnected view, depending on
 * whether the network is available. loadContent picks the child from the "comResourceType" extra:
 * "-5" opens the website preview, and "-4" or "-3" open the class activity with this intent's
 * extras forwarded. netUnavailable records which branch last ran, so onResume retries only after
 * the offline view was shown. A "screen_web_not_refresh" broadcast also reloads, but only when the
 * network is up at that moment.
 */
package com.fentalix.screensaver.view.content.activity;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.fentalix.controler.tools.AudioTool;
import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.screensaver.view.content.view.WebDisconnectView;
import com.fentalix.tool.ResourceUtil;
import com.tendcloud.tenddata.TCAgent;

public class LSNetStateActivity extends ActivityGroup {
    private RelativeLayout container;
	/**
	 * Set to true when the offline view is shown and to false once content loads; onResume reads
	 * it.
	 */
	boolean netUnavailable;
	
	private BroadcastReceiver netReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("screen_web_not_refresh".equals(intent.getAction())) {
				// This path reloads even if content is already showing, and it replaces that
				// content.
				if (AdFileUtils.isNetworkAvailable(LSNetStateActivity.this)) {
					loadContent();
				}
			}
		}
	};

	final void loadContent() {
		if(AdFileUtils.isNetworkAvailable(this)){
			// Clears the previous child so the container only ever holds one view.
			container.removeAllViews();
			String type = this.getIntent().getExtras().getString("comResourceType");
			Intent intent = new Intent();
			// In AudioTool mode 1 the embedded activity is started with FLAG_ACTIVITY_NEW_TASK.
			if (AudioTool.getMode() == 1) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			if("-5".equals(type)){
				intent.setClass(LSNetStateActivity.this, WebsitePreviewCombain.class);
			} else if("-4".equals(type) || "-3".equals(type)) {
				intent.setClass(LSNetStateActivity.this, LSClassActivity.class);
				intent.putExtras(this.getIntent().getExtras());
			}
			// Every load uses the fixed id "firstview", and the child's decor view is then placed
			// in the container.
			final Window window = this.getLocalActivityManager().startActivity("firstview", intent);
			View wv = window.getDecorView();
			// The width is pinned to the display width in pixels rather than matching the parent.
			LayoutParams params = new LayoutParams(this.getWindowManager().getDefaultDisplay().getWidth(), LayoutParams.FILL_PARENT);
			container.addView(wv, params);
			container.setMinimumWidth(this.getWindowManager().getDefaultDisplay().getWidth());
			netUnavailable = false;
		}else {
			container.removeAllViews();
			View v = new WebDisconnectView(this);
			v.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			container.addView(v);
			netUnavailable = true;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(ResourceUtil.getLayoutId(this, "activity_wpnet_state"));
		IntentFilter filter = new IntentFilter();
		filter.addAction("screen_web_not_refresh");
		this.registerReceiver(netReceiver, filter);
		container = (RelativeLayout) findViewById(ResourceUtil.getId(this, "wpnet_state_layout"));
		
		loadContent();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling super, so this activity handles no key
		// itself.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
		if (netUnavailable) {
			loadContent();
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
		this.unregisterReceiver(netReceiver);
	}
}
