/*
 * Builds the main settings screen from BaseSettingLayout rows and sends clicks on the back button
 * and on the lock and help rows either to SettingsStore writes or to other activities. onCreate
 * first fills the static SettingsStyle fields, then inflates the layout, binds the rows and
 * registers refreshReceiver, which onDestroy unregisters. The receiver closes the screen on
 * "welcome_load" and asks every row to refresh on "action_settings_refresh". Two fields carry
 * state across a trip to another screen, pendingVoiceLock and returnFromAssist, and onResume acts
 * on both. onResume also checks the stored lock group against whether the voice app is still
 * installed.
 */
package com.fentalix.screensaver.view.content.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.fentalix.controler.tools.datacollect.DataCollector;
import com.fentalix.controler.tools.entry.EntryManager;
import com.fentalix.controler.tools.settings.SettingsStore;
import com.fentalix.da.wrapper.DaEngine;
import com.fentalix.entrance.tools.WidgetPlayerSwitch;
import com.fentalix.screensaver.controler.content.ScreenSaverHelper;
import com.fentalix.screensaver.controler.content.ScreenUpdateController;
import com.fentalix.screensaver.controler.content.SoftwareNoticeCenter;
import com.fentalix.screensaver.controler.content.VoiceUnlockManager;
import com.fentalix.screensaver.view.content.activity.settings.IconShow;
import com.fentalix.screensaver.view.content.activity.settings.LoadVoiceInstall;
import com.fentalix.screensaver.view.content.activity.settings.VoiceLock;
import com.fentalix.tool.ResourceUtil;
import com.fentalix.view.tools.settings.layout.BaseSettingLayout;
import com.fentalix.view.tools.settings.view.SettingsStyle;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

public class SettingsActivity extends Activity implements View.OnClickListener {

	/**
	 * Rows are looked up by id in onCreate. Only the system screensaver, help and four lock rows
	 * get this activity as click listener. The others are only refreshed by the receiver or shown
	 * or hidden.
	 */
	BaseSettingLayout screensaverSwitcher,shakeSwitcher,soundSwitcher,musicSetting,weatherCitySetting
	,closeScreenSetting,lockScreenRandomSetting
	,systemScreensaverSwitcher,statusBarSetting,helpFunctionSelector
	,lockNoSetting,lockVoiceSetting,lockNineSetting,lockNumberSetting
	,musicPlugSetting;

	private ImageView backButton;
	/**
	 * Set to 1 when the voice app has been launched so it can supply a password. onResume then
	 * retries the import and puts this back to 0 only when the import succeeds, so every later
	 * resume retries until one does.
	 */
	private int pendingVoiceLock = 0;

	/**
	 * Set through resetAppNoticeAsk. When true, the next onResume clears it and, if
	 * SoftwareNoticeCenter.checkIsAssist now passes, opens IconShow.
	 */
	boolean returnFromAssist = false;

	final void resetAppNoticeAsk(boolean ask) {
		returnFromAssist = ask;
	}

	@Override
	public void onClick(View v) {
		if(backButton == v){
			this.finish();
		}
		else if(systemScreensaverSwitcher == v){
			ScreenUpdateController.getInstance(this).openLockScreenGuide(this);
		}
		else if(lockNoSetting == v){
			// Only the stored group changes here; this handler refreshes no row directly.
			SettingsStore.getInstance(this).putString("lock_password_group", "lock_password_no");
		}
		else if(lockVoiceSetting == v){
			DataCollector.getInstance(this).recordEvent(this, "voice", "click");
			// The stored voice password value is emptied before the install and import checks,
			// whichever branch follows.
			SettingsStore.getInstance(this).putString("lock_password_voice", "");
			
			// An installed voice app has three outcomes. If the import succeeds, the group becomes
			// voice and VoiceLock opens at "voicemain". If the app can only be launched,
			// pendingVoiceLock is set and onResume retries the import on return. Otherwise
			// VoiceLock opens at "voicehome" and the group is left as it was. Without the app, the
			// install prompt opens instead.
			if(VoiceUnlockManager.getInstance(this).isVoiceAppInstalled(this)){
				if(VoiceUnlockManager.getInstance(this).importPassword(this)){
					SettingsStore.getInstance(this).putString("lock_password_group", "lock_password_voice");
					Intent intent = new Intent(this, VoiceLock.class);
					intent.putExtra("which", "voicemain");
					startActivity(intent);
				}
				else if(VoiceUnlockManager.getInstance(this).isVoiceAppResolvable(this)){
					// Set before launching, so the flag is already in place when this activity
					// resumes after the voice app.
					pendingVoiceLock = 1;
					VoiceUnlockManager.getInstance(this).launchVoiceApp(this);
				}
				else{
					Intent intent = new Intent();
					intent.setClass(this, VoiceLock.class);
					intent.putExtra("which", "voicehome");
					startActivity(intent);
				}
			}
			else{
				DataCollector.getInstance(this).recordEvent(this, "voice", "notice_install");
				Intent intent = new Intent(this,LoadVoiceInstall.class);
				startActivity(intent);
			}
		}
		else if(lockNineSetting == v){
			Intent intent = new Intent();
			intent.setClass(this, LockPatternSetActivity.class);
			// Both lock editors get father_change=true; only the pattern editor is also passed the
			// key lock_password_nine.
			intent.putExtra("key", "lock_password_nine");
			intent.putExtra("father_change", true);
			startActivity(intent);
		}
		else if(lockNumberSetting == v){
			Intent intent = new Intent();
			intent.setClass(this, PasswordNumberActivity.class);
			intent.putExtra("father_change", true);
			startActivity(intent);
		}
		else if(helpFunctionSelector == v){
			// The selector flag is written false on every click, before either branch runs.
			SettingsStore.getInstance(this).putBoolean("help_function_selector", false);
            if(!SoftwareNoticeCenter.checkIsAssist(this)){
                String msg = getString(ResourceUtil.getStringId(this, "settings_open_help_guide_message"));
                // Every "@" in the message template becomes the app name, e.g. "open @ help" turns
                // into "open <app name> help".
                msg = msg.replace("@", getString(ResourceUtil.getStringId(this, "app_name")));
                NoticeSettingsDialog dialog = new NoticeSettingsDialog(this, this,
                        getString(ResourceUtil.getStringId(this, "settings_open_help_guide_title")),
                        msg,
                        getString(ResourceUtil.getStringId(this, "settings_open_help_guide_sure")),
                        getString(ResourceUtil.getStringId(this, "settings_open_help_guide_nagitive")));
                dialog.show();
            }else{
                Intent intent = new Intent();
                intent.setClass(this, IconShow.class);
                startActivity(intent);
            }
		}
	}
    /**
     * Only receives broadcasts between registerReceiver in onCreate and unregisterReceiver in
     * onDestroy.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("welcome_load".equals(intent.getAction())) {
				SettingsActivity.this.finish();
			}else 
			if ("action_settings_refresh".equals(intent.getAction())) {
				// All 15 rows get the same key. getStringExtra returns null when the sender omits
				// "key_settings_refresh", and that null is passed on unchanged to each refresh
				// call.
				BaseSettingLayout[] views = new BaseSettingLayout[]{screensaverSwitcher,shakeSwitcher,soundSwitcher,musicSetting,weatherCitySetting,
						closeScreenSetting,lockScreenRandomSetting,systemScreensaverSwitcher,statusBarSetting,helpFunctionSelector,
						lockNoSetting,lockVoiceSetting,lockNineSetting,lockNumberSetting,musicPlugSetting};
				String key = intent.getStringExtra("key_settings_refresh");
				for(BaseSettingLayout view : views){
					view.refresh(key);
				}
				String group = SettingsStore.getInstance(context).getString("lock_password_group");
				if(group != null 
						&& group.equals("lock_password_no")){
				}
			}
		}
    };


	@Override
	public void onCreate(Bundle icicle) {
		// icicle is null on a fresh launch; after a recreation it holds what onSaveInstanceState
		// stored, and it goes to ScreenSaverHelper.restoreState right after super.onCreate.
		super.onCreate(icicle);
		//加载设置表现类
		ScreenSaverHelper.getInstance(this).restoreState(icicle);
		DataCollector.getInstance(this).recordEvent(this, "class_open");
		
		// SettingsStyle fields are static and shared across the process. SettingsHomeActivity
		// writes many of the same fields with its own values (title size 18 instead of 15), so
		// whichever onCreate ran last decides them. They are set before setContentView, so they
		// are already assigned when the rows are created.
		SettingsStyle.itemTitleTextSize = 15;
		SettingsStyle.itemSummaryTextSize = 12;
		SettingsStyle.itemTitleColors = new int[]{this.getResources().getColor(ResourceUtil.getColorId(this, "color_text_4")),this.getResources().getColor(ResourceUtil.getColorId(this, "color_text_3"))};
		SettingsStyle.itemSummaryColors = new int[]{this.getResources().getColor(ResourceUtil.getColorId(this, "color_text_1")),this.getResources().getColor(ResourceUtil.getColorId(this, "color_text_1"))};
		SettingsStyle.dialogTitleTextSize = 18;
		SettingsStyle.dialogTitleColors = new int[]{this.getResources().getColor(ResourceUtil.getColorId(this, "color_text_2")),Color.GRAY};
		SettingsStyle.dialogItemColors = new int[]{this.getResources().getColor(ResourceUtil.getColorId(this, "color_text_1")),Color.GRAY};
		
		SettingsStyle.dialogMessageBackground = ResourceUtil.getDrawableId(this, "dialog_message_bg");
		SettingsStyle.dialogTitleBackground = ResourceUtil.getDrawableId(this, "dialog_title_bg");
		SettingsStyle.updateNoticeIcon = ResourceUtil.getDrawableId(this, "settings_update_notice");
		SettingsStyle.radioButtonDrawable = ResourceUtil.getDrawableId(this, "radio_button_2");
		SettingsStyle.checkboxDrawable = ResourceUtil.getDrawableId(this, "settings_checkbox");
		SettingsStyle.dialogRadioButtonDrawable = ResourceUtil.getDrawableId(this, "radio_button_2");
		SettingsStyle.buttonTextSize = 16;
		SettingsStyle.buttonBackground = ResourceUtil.getDrawableId(this, "button_1_bg");
		// This stores a colour resource id, unlike the colour arrays above, which hold colours
		// resolved through getResources().getColor.
		SettingsStyle.buttonTextColor = ResourceUtil.getColorId(this, "color_text_1");
		SettingsStyle.arrowIcon = ResourceUtil.getDrawableId(this, "image_arrow_3_toward_right");
		
		setContentView(ResourceUtil.getLayoutId(this, "activity_settings"));

		//按钮事件
		backButton  = (ImageView)this.findViewById(ResourceUtil.getViewId(this, "settings_back_imageview"));
		backButton.setOnClickListener(this);

		//查找控件
		screensaverSwitcher = (BaseSettingLayout)this.findViewById(ResourceUtil.getViewId(this, "setting_screensaver_switcher"));
		shakeSwitcher = (BaseSettingLayout)this.findViewById(ResourceUtil.getViewId(this, "setting_shake_switcher"));
		soundSwitcher = (BaseSettingLayout)this.findViewById(ResourceUtil.getViewId(this, "setting_sound_switcher"));
		musicSetting = (BaseSettingLayout)this.findViewById(ResourceUtil.getViewId(this, "setting_music"));
		weatherCitySetting = (BaseSettingLayout)this .findViewById(ResourceUtil.getViewId(this, "setting_weather_city"));
		closeScreenSetting = (BaseSettingLayout)this.findViewById(ResourceUtil.getViewId(this, "setting_close_screen"));
		lockScreenRandomSetting = (BaseSettingLayout)this .findViewById(ResourceUtil.getViewId(this, "setting_lock_screen_random"));
		systemScreensaverSwitcher = (BaseSettingLayout)this .findViewById(ResourceUtil.getViewId(this, "setting_system_screensaver_switcher"));
		systemScreensaverSwitcher.setOnClickListener(this);
		statusBarSetting = (BaseSettingLayout)this .findViewById(ResourceUtil.getViewId(this, "setting_status_bar"));
		helpFunctionSelector = (BaseSettingLayout)this .findViewById(ResourceUtil.getViewId(this, "setting_help_function_selector"));
		helpFunctionSelector.setOnClickListener(this);
		lockNoSetting = (BaseSettingLayout)this .findViewById(ResourceUtil.getViewId(this, "setting_lock_no"));
		lockNoSetting.setOnClickListener(this);
		
		lockVoiceSetting = (BaseSettingLayout)this .findViewById(ResourceUtil.getViewId(this, "setting_lock_voice"));
		lockVoiceSetting.setOnClickListener(this);
		lockNineSetting = (BaseSettingLayout)this .findViewById(ResourceUtil.getViewId(this, "setting_lock_nine"));
		lockNineSetting.setOnClickListener(this);
		lockNumberSetting = (BaseSettingLayout)this .findViewById(ResourceUtil.getViewId(this, "setting_lock_number"));
		lockNumberSetting.setOnClickListener(this);
		musicPlugSetting = (BaseSettingLayout)this.findViewById(ResourceUtil.getViewId(this, "setting_music_plug"));

		// The filter lists both actions refreshReceiver handles; an action missing here would
		// never reach it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_settings_refresh");
		filter.addAction("welcome_load");
		registerReceiver(refreshReceiver, filter);
		
		String packageName = this.getPackageName();
		// The random lock screen row is visible only for the two listed package names or when
		// DaEngine reports use mode 3; in every other case it is hidden.
		if(("com.fentalix.screensaver.publish".equals(packageName) || "com.fentalix.screensaver.lafeng".equals(packageName))
				|| DaEngine.getInstance(this).getUseMode()==3){
			lockScreenRandomSetting.setVisibility(View.VISIBLE);
		}
		else{
			lockScreenRandomSetting.setVisibility(View.GONE);
		}
		//天天动听的入口
		List applicationInfoList = EntryManager.getInstance(this).loadEntries("asset_ttplayer_entrys.xml",1);
		if(applicationInfoList!=null&&applicationInfoList.size()>0){
			musicPlugSetting.setVisibility(View.VISIBLE);
		}else{
			musicPlugSetting.setVisibility(View.GONE);
			Toast.makeText(this, "没有天天动听数据", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Kept paired with the registration in onCreate so the receiver is not left registered
		// after this activity is gone.
		unregisterReceiver(refreshReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// TCAgent.onResume here pairs with TCAgent.onPause in onPause.
		TCAgent.onResume(this);
			// The flag is cleared before the check, so IconShow opens at most once per request,
			// and only if checkIsAssist passes on this resume.
			if(returnFromAssist){
				returnFromAssist = false;
				if(SoftwareNoticeCenter.checkIsAssist(this)){
					Intent intent = new Intent();
		            intent.setClass(this, IconShow.class);
		            startActivity(intent);
				}
			}
			
			// Retries the import on each resume while a voice app launch is pending. A failed
			// import leaves the flag at 1 for the next resume.
			if(pendingVoiceLock == 1){
				if(VoiceUnlockManager.getInstance(this).importPassword(this)){
					SettingsStore.getInstance(this).putString("lock_password_group", "lock_password_voice");
					Intent intent = new Intent(this, VoiceLock.class);
					intent.putExtra("which", "voicemain");
					startActivity(intent);
					pendingVoiceLock = 0;
				}
			}
			
			//播放器开关为1时开启音乐插件
				WidgetPlayerSwitch widget = new WidgetPlayerSwitch();
				// Only a state of 1 writes music_plug_in; any other state leaves the stored value
				// as it was.
				int state = widget.getPlayerSwitchState(getApplicationContext());
				if(1 == state){
					SettingsStore.getInstance(this).putInt("music_plug_in", 1);
				}
				// The stored lock group is checked here. A voice group falls back to
				// "lock_password_no" when the voice app is no longer installed. Any other group,
				// or none, stays unchanged.
				String group = SettingsStore.getInstance(this).getString("lock_password_group");
				if(group != null 
						&& group.equals("lock_password_no")){
				}else if(group != null 
						&& group.equals("lock_password_no")){
					SettingsStore.getInstance(this).putString("lock_password_group", "lock_password_no");
				}else if(group != null 
						&& group.equals("lock_password_voice")){
					
					if(!VoiceUnlockManager.getInstance(this).isVoiceAppInstalled(this)){
						SettingsStore.getInstance(this).putString("lock_password_group", "lock_password_no");
					}
				}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Helper state goes into outState before super, into the same Bundle that onCreate later
		// receives as icicle.
		ScreenSaverHelper.getInstance(this).saveState(outState);
		super.onSaveInstanceState(outState);
	}
}
