/*
 * Activity that sets a player switch between a local option and the widget option. onCreate wires
 * views and listeners, starts the base class's download setup with request "45", and only then
 * calls super.onCreate. onResume chooses whether the install-button layout or the confirm layout
 * shows, based on whether the widget is installed and which radio is checked. Download results
 * reach msgHandler as messages only after the user has pressed the download button.
 */
package com.fentalix.screensaver.view.content.activity.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.entrance.tools.WidgetPlayerSwitch;
import com.fentalix.tool.ResourceUtil;
import com.fentalix.tool.view.BaseDetailDaActivity;
import com.fentalix.tool.view.DaWidgetActivity;

public class MusicPlugIn extends BaseDetailDaActivity {

	/**
	 * This stays true until onButtonClick; while it is true, onDownloadOver posts nothing.
	 */
	private boolean neverNotify = true;
	RelativeLayout btnLayout;
	RelativeLayout sureLayout;
	TextView installText;
	private RadioGroup radioGroup;
	RadioButton localRadio;
	RadioButton ttdtRadio;
	WidgetPlayerSwitch plugTool;

	/**
	 * This handler gets message 3 for download result 0 and message 4 for result 13.
	 */
	private Handler msgHandler = new DownloadMessageHandler(this);

	@Override
	public void onButtonClick() {
		neverNotify = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(ResourceUtil.getLayoutId(this,
				"activity_music_plug"));
		Display d = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// The window width is set to 90% of the display width, so a 720 px display gives (int)
		// 648.0 = 648.
		p.width = (int) (d.getWidth() * 0.9);
		plugTool = new WidgetPlayerSwitch();
		btnLayout = (RelativeLayout) findViewById(ResourceUtil
				.getViewId(this, "music_plug_layout_btn"));
		sureLayout = (RelativeLayout) findViewById(ResourceUtil
				.getViewId(this, "music_plug_layout_btn_sure"));
		installText = (TextView) findViewById(ResourceUtil
				.getViewId(this, "music_plug_install_text"));
		radioGroup = (RadioGroup) findViewById(ResourceUtil
				.getViewId(this, "music_plug_radiogroup"));
		localRadio = (RadioButton) findViewById(ResourceUtil
				.getViewId(this, "music_plug_radiobtn_local"));
		ttdtRadio = (RadioButton) findViewById(ResourceUtil
				.getViewId(this, "music_plug_radiobtn_ttdt"));
		radioGroup.setOnCheckedChangeListener(new PlugCheckListener(this));
		sureLayout.setOnClickListener(new PlugSureListener(this));
		setDownloadListener(null, MusicPlugIn.this);

		setWifiDown(true, this);
		requestData("45", this);
		setButtonText(btnLayout, installText, this);

		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("welcome_load");
		registerReceiver(welcomeReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(welcomeReceiver);
	}

	/**
	 * The receiver closes this screen on the "welcome_load" broadcast; it is registered in
	 * onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver welcomeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("welcome_load".equals(intent
					.getAction())) {
				finish();
			}

		}
	};

	@Override
	public void onDownloadPause() {
	}

	@Override
	public void onDownloadOver(int result) {
		// A result of 0 posts what = 3, a result of 13 posts what = 4, and any other result posts
		// nothing.
		if (!neverNotify) {
			if (result == 0) {
				Message msg = msgHandler.obtainMessage();
				msg.what = 3;
				msgHandler.sendMessage(msg);
			} else if (result == 13) {
				Message msg = msgHandler.obtainMessage();
				msg.what = 4;
				msgHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onDownloadStart() {

	}

	@Override
	public void onDownloadRefresh(int percent) {

	}

	@Override
	public void onInstall() {
		Intent intent = new Intent();
		intent.setClass(this, DaWidgetActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 0: the widget is installed
		if (plugTool.checkTtpodWidgetInstalled(getApplicationContext()) == 0) {
			int currentStatus = plugTool
					.getPlayerSwitchState(getApplicationContext());
			// A state of 1 checks the widget radio; any other value checks the local radio.
			if (currentStatus == 1) {
				ttdtRadio.setChecked(true);
				localRadio.setChecked(false);
			} else {
				ttdtRadio.setChecked(false);
				localRadio.setChecked(true);
			}
			btnLayout.setVisibility(View.GONE);
			sureLayout.setVisibility(View.VISIBLE);
		} else {
			// When the widget is not installed, the stored widgetId in "widget_info" is reset to
			// -1; commit writes this before the visibility choice below.
			SharedPreferences prefs = getApplicationContext()
					.getSharedPreferences("widget_info", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("widgetId",-1);
			editor.commit();
		
			// The local option needs no install, so it goes straight to confirm; otherwise the
			// install button is shown.
			if (localRadio.isChecked()) {
				btnLayout.setVisibility(View.GONE);
				sureLayout.setVisibility(View.VISIBLE);
			} else {
				btnLayout.setVisibility(View.VISIBLE);
				sureLayout.setVisibility(View.GONE);
			}
		}
	}
}
