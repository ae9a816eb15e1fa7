/*
 * Activity for voice-lock settings that switches between the password input view and the settings
 * view. onCreate starts on settings when VoiceUnlockManager imports a password, and on input
 * otherwise; the two listener classes flip the views on password entry or a change request. Back,
 * whether by key or by image, returns from input to settings when a voice password is stored, and
 * closes the screen otherwise. On destroy, a stored password or a nonzero second-password value
 * sets the lock password group to voice.
 */
package com.fentalix.screensaver.view.content.activity.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.fentalix.controler.tools.settings.SettingsStore;
import com.fentalix.screensaver.controler.content.VoiceUnlockManager;
import com.fentalix.screensaver.view.content.view.voice.VoiceInputView;
import com.fentalix.screensaver.view.content.view.voice.VoiceSettingsView;
import com.fentalix.tool.ResourceUtil;

public class VoiceLock extends Activity implements View.OnClickListener {

	public static final String WHICHPAGE = "which";
	public static final String VOICEMAIN = "voicemain";
	public static final String VOICEHOME = "voicehome";
	private ImageView backImage;
	/**
	 * These are package-private so VoiceSwitchListener and VoicePasswordListener can toggle them
	 * and reset the input.
	 */
	VoiceSettingsView settingsView;
	VoiceInputView inputView;

	/**
	 * 接收系统消息广播接收器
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
	public void onClick(View v) {
		if (backImage == v) {
			// An empty stored voice password leaves no settings page to return to, so the screen
			// closes instead.
			if (inputView.getVisibility() == View.VISIBLE) {
				if ("".equals(SettingsStore.getInstance(this).getString(
						"lock_password_voice"))) {
					finish();
				} else {
					inputView.setVisibility(View.GONE);
					// The partial entry is cleared so the next visit to input starts empty.
					inputView.resetInput();
					settingsView.setVisibility(View.VISIBLE);
				}
			} else {
				finish();
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this,
				"activity_voice_lock"));
		settingsView = (VoiceSettingsView) findViewById(ResourceUtil
				.getViewId(this, "voice_lock_layout_settings"));
		inputView = (VoiceInputView) findViewById(ResourceUtil
				.getViewId(this, "voice_lock_layout_input"));
		settingsView.setListener(new VoiceSwitchListener(this));
		inputView.setListener(new VoicePasswordListener(this));
		backImage = (ImageView) findViewById(ResourceUtil
				.getViewId(this, "voice_lock_back_imageview"));
		backImage.setOnClickListener(this);

		// The result of importPassword alone decides which view shows first.
		if (VoiceUnlockManager.getInstance(this).importPassword(this)) {
			inputView.setVisibility(View.GONE);
			settingsView.setVisibility(View.VISIBLE);
		} else {
			inputView.setVisibility(View.VISIBLE);
			settingsView.setVisibility(View.GONE);
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("welcome_load");
		registerReceiver(welcomeReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// For example, an empty password with a second-password value of 0 leaves the group
		// unchanged; either a non-empty password or a nonzero value sets it to voice.
		if (!"".equals(SettingsStore.getInstance(this).getString("lock_password_voice"))
				|| SettingsStore.getInstance(this).getInt(
						"lock_voice_second_pawwword") != 0) {
			SettingsStore.getInstance(this).putString("lock_password_group",
					"lock_password_voice");
		}

		// This pairs with the registration at the end of onCreate.
		unregisterReceiver(welcomeReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back routes through the back image so both paths behave alike. Other keys go to the
		// base handler, so the phone's keys (volume) still work.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			backImage.performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// saveSelection runs on every resume, including the first one right after onCreate.
		settingsView.saveSelection();
	}

}
