/*
 * Screen for sharing the app over Bluetooth, with back, home and settings shortcuts. onCreate
 * registers this activity as the click listener of four views and sizes the middle image to a
 * square 70% of the display width. It also uses the manifest meta-data value versiontype and
 * DaEngine to decide whether the home shortcut is shown. onClick dispatches by comparing the
 * clicked view with the stored fields. State goes through ScreenSaverHelper and sessions through
 * TCAgent, as in the other screens.
 */
package com.fentalix.screensaver.view.content.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.da.wrapper.DaEngine;
import com.fentalix.screensaver.controler.content.ScreenSaverHelper;
import com.fentalix.screensaver.controler.content.ScreenUpdateController;
import com.fentalix.tool.ResourceUtil;
import com.tendcloud.tenddata.TCAgent;

public class BluetoothShare extends Activity implements View.OnClickListener{
	/**
	 * The clickable views are kept as fields so onClick can recognise the clicked view by
	 * reference.
	 */
	private ImageView backButton;
	private RelativeLayout bluetoothLayout;
	private RelativeLayout homeLayout;
	private RelativeLayout settingsLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenSaverHelper.getInstance(this).restoreState(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this,"activity_bluetooth_share"));
		backButton = (ImageView)findViewById(ResourceUtil.getId(this, "bluetooth_share_back"));
		bluetoothLayout = (RelativeLayout)findViewById(ResourceUtil.getId(this,"bluetooth_share_layout"));
		backButton.setOnClickListener(this);
		bluetoothLayout.setOnClickListener(this);
		
		homeLayout = (RelativeLayout)findViewById(ResourceUtil.getId(this, "bluetooth_share_layout_home"));
		homeLayout.setOnClickListener(this);
		settingsLayout = (RelativeLayout)findViewById(ResourceUtil.getId(this, "bluetooth_share_layout_settings"));
		settingsLayout.setOnClickListener(this);
		
		ImageView twoImage = (ImageView)findViewById(ResourceUtil.getId(this, "bluetooth_share_image_two"));
		// The width is in pixels. On a 1080-pixel-wide display, 1080 * 7 / 10 = 756, so the image
		// becomes 756 by 756 with a 20dp top margin.
		int windowsWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(windowsWidth * 7 / 10,
				windowsWidth * 7 / 10);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.setMargins(0, Dp2Px(20.0f), 0, 0);
		twoImage.setLayoutParams(params);
		
		String versionCode = null;
		try {
			// GET_META_DATA is required for appInfo.metaData to be filled in from the manifest.
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			versionCode = bundle.getString("versiontype");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// Home is hidden only when versiontype is one of the two sp_detail values and
		// isModeThree() is false. A null versionCode matches neither value, so home stays visible.
		if(!("sp_detail_broswer".equals(versionCode) || "sp_detail".equals(versionCode)) || 
				DaEngine.getInstance(this).isModeThree()){
			homeLayout.setVisibility(View.VISIBLE);
		}else{
			homeLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Multiplies dp by the display density and adds 0.5 before the int cast so the result rounds
	 * to the nearest pixel. For example, 20dp at density 1.5 gives 30.5, which casts to 30.
	 */
	public int Dp2Px(float dp){
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity, so only the four stored views do anything and any other
		// view is ignored.
		if (v == backButton) {
			finish();
		}
		else if (v == bluetoothLayout) {
			ScreenUpdateController.getInstance(this);
			AdFileUtils.shareByBluetooth(this);
		} else if (v == settingsLayout) {
			Intent intent = new Intent(this, SettingsActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP reuses an existing SettingsActivity in the task and closes
			// the activities above it, instead of stacking a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		else if (v == homeLayout) {
			// The MAIN action and LAUNCHER category make this start look like a launch from the
			// home screen; this screen then finishes.
			Intent intent=new Intent(this, WelcomeActivity.class);  
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			startActivity(intent);
			finish();
		}
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		ScreenSaverHelper.getInstance(this).saveState(outState);
		super.onSaveInstanceState(outState);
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
	}
}
