/*
 * Shows the home-launcher settings screen. onCreate resolves a launcher package other than this
 * app, stores it as "false_desktop" in DesktopConfig, and attaches the clean, set and layout click
 * listeners, each built with this activity. onResume reads the current home package again and
 * switches the two buttons' images and enabled state. A touched flag, cleared on each resume and
 * set by scroll touches or setLauncherChanged, decides whether onPause closes a screen opened with
 * "fromscreen". The receiver registered in onCreate finishes the activity on "welcome_load" until
 * onDestroy unregisters it.
 */
package com.fentalix.screensaver.view.content.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.screensaver.controler.content.ScreenSaverHelper;
import com.fentalix.screensaver.controler.tools.DesktopConfig;
import com.fentalix.tool.ResourceUtil;
import com.fentalix.view.tools.settings.view.SettingsStyle;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

public class SettingsHomeActivity extends Activity implements View.OnClickListener, View.OnTouchListener {

	private ImageView backButton;
	/**
	 * Chosen in onCreate and written back to DesktopConfig as "false_desktop" every time, even
	 * when it was read from there.
	 */
	private String defaultLauncherPackage;

	//清理桌面
	ImageView cleanLauncherButton;
	ImageView setLauncherButton;

	private LinearLayout setLauncherLayout;
	private ScrollView settingsScroll;
	private RelativeLayout plugLayout;

	/**
	 * Read once from the launching intent's "fromscreen" extra; it stays false when the intent
	 * carries no extras.
	 */
	private boolean fromScreen = false;

	//滑屏控件，只能通过touch事件获得
	private boolean touched = false;

	@Override
	public void onClick(View v) {
		if(backButton == v){
			this.finish();
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		//加载设置表现类
		ScreenSaverHelper.getInstance(this).restoreState(icicle);
		if(getIntent() != null && getIntent().getExtras() !=null)
			fromScreen = getIntent().getExtras().getBoolean("fromscreen",false);
		// These writes go to the shared static SettingsStyle fields and override values
		// SettingsActivity may have set. Fields not assigned here, such as itemSummaryTextSize,
		// keep whatever an earlier screen left in them.
		SettingsStyle.itemTitleTextSize = 18;
		SettingsStyle.itemTitleColors = new int[]{this.getResources().getColor(ResourceUtil.getColorId(this, "color_text_4")),
				this.getResources().getColor(ResourceUtil.getColorId(this, "color_text_3"))};
		SettingsStyle.itemSummaryColors = new int[]{this.getResources().getColor(ResourceUtil.getColorId(this, "color_text_1")),
				this.getResources().getColor(ResourceUtil.getColorId(this, "color_text_1"))};
		SettingsStyle.dialogTitleTextSize = 18;
		SettingsStyle.dialogTitleColors = new int[]{this.getResources().getColor(ResourceUtil.getColorId(this, "color_text_2")),Color.GRAY};
		SettingsStyle.dialogItemColors = new int[]{this.getResources().getColor(ResourceUtil.getColorId(this, "color_text_1")),Color.GRAY};

		SettingsStyle.dialogMessageBackground = ResourceUtil.getDrawableId(this, "dialog_message_bg");
		SettingsStyle.dialogTitleBackground = ResourceUtil.getDrawableId(this, "dialog_title_bg");
		SettingsStyle.checkboxDrawable = ResourceUtil.getDrawableId(this, "settings_checkbox");
		SettingsStyle.dialogRadioButtonDrawable = ResourceUtil.getDrawableId(this, "radio_button_2");
		SettingsStyle.buttonTextSize = 16;
		SettingsStyle.buttonBackground = ResourceUtil.getDrawableId(this, "button_1_bg");
		SettingsStyle.buttonTextColor = ResourceUtil.getColorId(this, "color_text_1");
		SettingsStyle.arrowIcon = ResourceUtil.getDrawableId(this, "image_arrow_3_toward_right");

		setContentView(ResourceUtil.getLayoutId(this, "activity_settings_lockhome"));

		//查找控件
		cleanLauncherButton = (ImageView) this.findViewById(ResourceUtil.getViewId(this, "settings_home_btn_clean_launcher"));
		setLauncherButton = (ImageView) this.findViewById(ResourceUtil.getViewId(this, "settings_home_btn_set_launcher"));
		this.setLauncherLayout = (LinearLayout)this.findViewById(ResourceUtil.getViewId(this, "settings_home_layout_set_launcher"));
		backButton  = (ImageView)this.findViewById(ResourceUtil.getViewId(this, "settings_back_imageview"));
		backButton.setImageResource(ResourceUtil.getDrawableId(this, "image_back_1"));
		backButton.setOnClickListener(this);

		plugLayout = (RelativeLayout)this.findViewById(ResourceUtil.getViewId(this, "settings_lock_layout_plug"));
		plugLayout.setVisibility(View.GONE);

		settingsScroll = (ScrollView)this.findViewById(ResourceUtil.getViewId(this, "settings_scroll"));
		settingsScroll.setVisibility(View.VISIBLE);
		// This activity is the scroll view's touch listener, so any scroll marks the screen as
		// touched for onPause.
		settingsScroll.setOnTouchListener(this);

		defaultLauncherPackage = AdFileUtils.getHomeResolveInfo(this).activityInfo.applicationInfo.packageName;

		// Three sources are tried in turn until one gives a package that is non-empty, not
		// "android" and not this app: first the current home activity, then the stored
		// "false_desktop" value, then the list of home activities.
		if(defaultLauncherPackage == null
				|| defaultLauncherPackage.length()==0
				|| defaultLauncherPackage.equals("android")
				|| defaultLauncherPackage.equals(this.getPackageName())){//过滤系统桌面和自己

			defaultLauncherPackage = DesktopConfig.getInstance(this).getString("false_desktop");
		}
		if(defaultLauncherPackage == null
				|| defaultLauncherPackage.length()==0
				|| defaultLauncherPackage.equals("android")
				|| defaultLauncherPackage.equals(this.getPackageName())){//过滤系统桌面和自己
			// Takes the first home activity not owned by this app; e.g. with [this app, X, Y] it
			// picks X. If every entry is this app, the loop ends on this app's package, and an
			// empty list leaves the earlier value in place.
			List<ResolveInfo> apps = AdFileUtils.getHomeActivities(this);
			for(int i=0,len=apps.size();i<len;i++){
				ApplicationInfo ai = apps.get(i).activityInfo.applicationInfo;
				defaultLauncherPackage = ai.packageName;
				if(!defaultLauncherPackage.equals(this.getPackageName()))break;//不是自己退出循环。
			}
		}
		// Written whichever of the three sources supplied the value.
		DesktopConfig.getInstance(this).putString("false_desktop", defaultLauncherPackage);
		cleanLauncherButton.setOnClickListener(new CleanLauncherClickListener(this));
		setLauncherButton.setOnClickListener(new SetLauncherClickListener(this));
		setLauncherLayout.setOnClickListener(new SettingsHomeClickListener(this));

		IntentFilter filter = new IntentFilter();
		filter.addAction("welcome_load");
		registerReceiver(welcomeReceiver, filter);
	}
	private BroadcastReceiver welcomeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("welcome_load".equals(intent.getAction())) {
				SettingsHomeActivity.this.finish();
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(welcomeReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
		// resetHomePreference runs on every pause, before the fromscreen check may finish the
		// activity.
		AdFileUtils.resetHomePreference(this);

		// When opened with fromscreen, leaving without a scroll touch or launcher change since the
		// last resume closes the screen. For example, pressing home right after opening finishes
		// it, while scrolling first keeps it.
		if(!touched && fromScreen){
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared on every resume, so onPause only counts touches made since this resume.
		touched = false;
		TCAgent.onResume(this);
		String packName = AdFileUtils.getHomeResolveInfo(this).activityInfo.applicationInfo.packageName;
		// For the "android" package or the other listed package, the clean button is shown off and
		// disabled and the set button is enabled. Otherwise clean is enabled and set is disabled,
		// showing its off image when this app is home and its fail image for any other launcher.
		if("android".equals(packName) || "com.miui.home".equals(packName)){
			cleanLauncherButton.setImageResource(ResourceUtil.getDrawableId(this, "settings_dialog_clearlauncher_off"));
			setLauncherButton.setImageResource(ResourceUtil.getDrawableId(this, "settings_dialog_setlauncher_on"));
			cleanLauncherButton.setEnabled(false);
			setLauncherButton.setEnabled(true);
		}else{
			cleanLauncherButton.setImageResource(ResourceUtil.getDrawableId(this, "settings_dialog_clearlauncher_on"));
			cleanLauncherButton.setEnabled(true);
			if(packName != null && packName.equals(this.getPackageName())){
				setLauncherButton.setImageResource(ResourceUtil.getDrawableId(this, "settings_dialog_setlauncher_off"));
			}else{
				setLauncherButton.setImageResource(ResourceUtil.getDrawableId(this, "settings_dialog_setlauncher_fail"));
			}
			setLauncherButton.setEnabled(false);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		ScreenSaverHelper.getInstance(this).saveState(outState);
		super.onSaveInstanceState(outState);
	}

	/** A launcher change counts as a touch: onPause then keeps the screen open. */
	static void setLauncherChanged(SettingsHomeActivity activity, boolean changed) {
		activity.touched = changed;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		touched = true;
		// Any touch marks the screen as touched. Returning the activity's onTouchEvent result, not
		// a fixed true, lets the ScrollView still handle the event whenever that result is false.
		return super.onTouchEvent(event);
	}
}
