/*
 * Activity for the "more" settings screen. onCreate first writes sizes, colors and drawable ids
 * into the static SettingsStyle fields, then inflates the layout and looks up five setting rows. A
 * broadcast receiver, registered at the end of onCreate and unregistered in onDestroy, refreshes
 * all five rows with the key carried by a refresh broadcast, or closes the screen on
 * "welcome_load". A click on the back image closes the screen; a click on the wallpaper row opens
 * LFWebActivity with the title and URI of the third stored entry info.
 */
package com.fentalix.screensaver.view.content.activity.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fentalix.controler.tools.bean.EntryInfo;
import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.screensaver.controler.content.ScreenSaverHelper;
import com.fentalix.tool.ResourceUtil;
import com.fentalix.tool.view.LFWebActivity;
import com.fentalix.view.tools.settings.layout.BaseSettingLayout;
import com.fentalix.view.tools.settings.view.SettingsStyle;

import java.util.List;

public class MoreSettings extends Activity implements View.OnClickListener {
	/**
	 * These rows are found in onCreate, and settingsReceiver refreshes each of them; they are null
	 * until onCreate has run.
	 */
	BaseSettingLayout animationLayout;
	BaseSettingLayout unlockAnimLayout;
	BaseSettingLayout phoneMessageLayout;
	BaseSettingLayout lockWifiPictureLayout;
	BaseSettingLayout wallpaperLayout;

	private ImageView backImage;
	/**
	 * Both actions are handled by comparing action strings, and every other action is ignored. The
	 * receiver reads the layout fields, so it is registered only after they are assigned.
	 */
	private BroadcastReceiver settingsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("welcome_load".equals(intent
					.getAction())) {
				finish();
			} else if ("action_settings_refresh".equals(intent
					.getAction())) {
				// The same key, which may be null if the extra is absent, goes to all five rows in
				// turn.
				String key = intent
						.getStringExtra("key_settings_refresh");
				animationLayout.refresh(key);
				unlockAnimLayout.refresh(key);
				phoneMessageLayout.refresh(key);
				lockWifiPictureLayout.refresh(key);
				wallpaperLayout.refresh(key);
			}
		}
	};

	@Override
	public void onClick(View v) {
		// The click handler matches views by reference, so it only acts on the exact back image
		// and wallpaper row found in onCreate.
		if (v == backImage) {
			this.finish();
		} else if (v == wallpaperLayout) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// Index 2 is read twice, so the entry list must hold at least three items; otherwise
			// get throws IndexOutOfBoundsException.
			List<EntryInfo> infos = AdFileUtils.getInstance(this)
					.getEntryInfos();
			bundle.putString("title", infos.get(2).getTitle());
			bundle.putString("showUri", infos.get(2).getShowUri());
			intent.putExtras(bundle);
			intent.setClass(this, LFWebActivity.class);
			this.startActivity(intent);

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state is handed to ScreenSaverHelper before any style or view setup.
		ScreenSaverHelper.getInstance(this).restoreState(savedInstanceState);
		// SettingsStyle fields are static, so these values are shared by anything else that reads
		// them. They are all set before setContentView inflates the setting rows.
		SettingsStyle.itemTitleTextSize = 15;
		SettingsStyle.itemSummaryTextSize = 12;
		SettingsStyle.itemTitleColors = new int[] {
				getResources()
						.getColor(
								ResourceUtil.getColorId(this,
										"color_text_4")),
				getResources()
						.getColor(
								ResourceUtil.getColorId(this,
										"color_text_3")) };
		SettingsStyle.itemSummaryColors = new int[] {
				getResources()
						.getColor(
								ResourceUtil.getColorId(this,
										"color_text_1")),
				getResources()
						.getColor(
								ResourceUtil.getColorId(this,
										"color_text_1")) };
		SettingsStyle.dialogTitleTextSize = 18;
		SettingsStyle.dialogTitleColors = new int[] {
				getResources()
						.getColor(
								ResourceUtil.getColorId(this,
										"color_text_2")),
				Color.GRAY };
		SettingsStyle.dialogItemColors = new int[] {
				getResources()
						.getColor(
								ResourceUtil.getColorId(this,
										"color_text_1")),
				Color.GRAY };
		SettingsStyle.dialogMessageBackground = ResourceUtil
				.getDrawableId(this, "dialog_message_bg");
		SettingsStyle.dialogTitleBackground = ResourceUtil
				.getDrawableId(this, "dialog_title_bg");
		SettingsStyle.updateNoticeIcon = ResourceUtil.getDrawableId(this,
				"settings_update_notice");
		SettingsStyle.radioButtonDrawable = ResourceUtil.getDrawableId(this,
				"radio_button_2");
		SettingsStyle.checkboxDrawable = ResourceUtil
				.getDrawableId(this, "settings_checkbox");
		SettingsStyle.dialogRadioButtonDrawable = ResourceUtil.getDrawableId(this,
				"radio_button_2");
		SettingsStyle.buttonTextSize = 16;
		SettingsStyle.buttonBackground = ResourceUtil
				.getDrawableId(this, "button_1_bg");
		// Unlike the color arrays above, which hold resolved color values, this stores the color
		// resource id itself.
		SettingsStyle.buttonTextColor = ResourceUtil.getColorId(this,
				"color_text_1");
		SettingsStyle.arrowIcon = ResourceUtil
				.getDrawableId(this, "image_arrow_3_toward_right");

		// View lookups below depend on this layout holding each named id; a missing id makes
		// findViewById return null and the later cast or call fail.
		setContentView(ResourceUtil.getLayoutId(this,
				"activity_settings_more"));
		backImage = (ImageView) findViewById(ResourceUtil
				.getViewId(this, "settings_more_back_imageview"));
		backImage.setOnClickListener(this);

		// 屏幕动画加速设置
		animationLayout = (BaseSettingLayout) findViewById(ResourceUtil
				.getViewId(this, "setting_more_animation_acceleration"));
		// Below API level 14 (Android 4.0) the row is hidden.
		if (Build.VERSION.SDK_INT < 14) {
			animationLayout.setVisibility(View.GONE);
		} else {
			animationLayout.setVisibility(View.VISIBLE);
		}

		unlockAnimLayout = (BaseSettingLayout) findViewById(ResourceUtil
				.getViewId(this, "setting_more_unlock_anim"));

		phoneMessageLayout = (BaseSettingLayout) findViewById(ResourceUtil
				.getViewId(this, "setting_more_phone_message"));

		lockWifiPictureLayout = (BaseSettingLayout) findViewById(ResourceUtil
				.getViewId(this, "setting_more_lock_wifi_picture"));

		wallpaperLayout = (BaseSettingLayout) findViewById(ResourceUtil
				.getViewId(this, "setting_more_set_wallpaper"));
		// 设置锁屏桌面切换
		findViewById(ResourceUtil.getViewId(this,
				"setting_more_lock_home_switcher"));

		// Only the wallpaper row and the back image get this activity as their click listener.
		wallpaperLayout.setOnClickListener(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction("action_settings_refresh");
		filter.addAction("welcome_load");

		registerReceiver(settingsReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the registerReceiver call in onCreate; the receiver is registered there
		// exactly once.
		unregisterReceiver(settingsReceiver);
	}

}
