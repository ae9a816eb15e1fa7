/*
 * Shows the About screen. onCreate inflates a layout looked up by name through ResourceUtil, fills
 * its text views with the package version and with texts from AdFileUtils, and gives each share,
 * update and attention row its own click listener. Instance state goes through ScreenSaverHelper:
 * it is restored in onCreate and saved in onSaveInstanceState. TCAgent is told of every resume and
 * pause, so its calls stay paired with the activity lifecycle.
 */
package com.fentalix.screensaver.view.content.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.widget.TextView;

import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.screensaver.controler.content.ScreenSaverHelper;
import com.fentalix.tool.ResourceUtil;
import com.tendcloud.tenddata.TCAgent;

public class AboutProject extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hands the restored state to ScreenSaverHelper and pairs with saveState in
		// onSaveInstanceState. savedInstanceState is null on a fresh start.
		ScreenSaverHelper.getInstance(this).restoreState(savedInstanceState);
		// Layout and view ids are resolved from resource names at run time rather than from
		// generated R constants, so renaming a resource means updating the matching string here.
		setContentView(ResourceUtil.getLayoutId(this, "activity_about"));
		TextView aboutTextProjectVersion = (TextView)findViewById(ResourceUtil.getId(this, "about_text_project_version_name"));
		// setText receives a string resource id here, not a String, so the TextView looks up the
		// text itself.
		aboutTextProjectVersion.setText(ResourceUtil.getStringId(this, "app_name_inside"));
		TextView aboutTextProjectVersionValues = (TextView)findViewById(ResourceUtil.getId(this, "about_text_project_version_values"));
		aboutTextProjectVersionValues.setText(AboutProject.getVersionName(this));
		TextView aboutTextShareMicroChannel = (TextView)findViewById(ResourceUtil.getId(this, "about_text_share_micro_channel"));
		aboutTextShareMicroChannel.setText(AdFileUtils.getInstance(this).getMicroChannelText());
		// Listeners sit on the enclosing row layouts rather than on the text views, so a tap
		// anywhere in a row triggers it.
		findViewById(ResourceUtil.getId(this, "about_layout_share_micro_channel")).setOnClickListener(new MicroChannelClickListener(this,this));
		TextView aboutTextShareInstallApk = (TextView)findViewById(ResourceUtil.getId(this,"about_text_share_install_apk"));
		aboutTextShareInstallApk.setText(AdFileUtils.getInstance(this).getInstallApkText());
		findViewById(ResourceUtil.getId(this,"about_layout_share_install_apk")).setOnClickListener(new InstallApkClickListener(this));
		TextView aboutTextShareBluetooth = (TextView)findViewById(ResourceUtil.getId(this,"about_text_share_bluetooth"));
		aboutTextShareBluetooth.setText(AdFileUtils.getInstance(this).getBluetoothText());
		findViewById(ResourceUtil.getId(this,"about_layout_share_bluetooth")).setOnClickListener(new BluetoothClickListener(this,this));
		TextView aboutTextLookForUpdates = (TextView)findViewById(ResourceUtil.getId(this,"about_text_look_for_updates"));
		aboutTextLookForUpdates.setText(AdFileUtils.getInstance(this).getUpdateText());
		findViewById(ResourceUtil.getId(this,"about_layout_updates_message")).setOnClickListener(new UpdatesClickListener(this));
		TextView aboutTextShareAttention = (TextView)findViewById(ResourceUtil.getId(this,"about_text_share_attention"));
		aboutTextShareAttention.setText(AdFileUtils.getInstance(this).getAttentionText());
		findViewById(ResourceUtil.getId(this,"about_layout_share_attention")).setOnClickListener(new AttentionClickListener(this));
		TextView aboutTextShareMicroblog = (TextView)findViewById(ResourceUtil.getId(this,"about_text_share_mircolog"));
		aboutTextShareMicroblog.setText(AdFileUtils.getInstance(this).getMicroblogText());
		TextView aboutTextShareMicroblogValues = (TextView)findViewById(ResourceUtil.getId(this,"about_text_share_mircolog_values"));
		aboutTextShareMicroblogValues.setText(AdFileUtils.getInstance(this).getMicroblogValue());
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// State is handed to ScreenSaverHelper before the superclass saves, so it lands in the
		// same bundle that onCreate later passes to restoreState.
		ScreenSaverHelper.getInstance(this).saveState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// TCAgent.onResume here and TCAgent.onPause below each run once per transition, after the
		// superclass call, which keeps the two balanced.
		TCAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
	
	/**
	 * Reads versionName from this package's own PackageInfo and returns it only when it is
	 * non-empty. It returns null when the name is missing or empty, or when the lookup throws
	 * NameNotFoundException, after printing the stack trace.
	 */
	private static String getVersionName(Context context){ 
        PackageManager manager = context.getPackageManager(); 
        try {
			// Flags 0 requests no optional package data; versionName is part of the basic
			// PackageInfo fields.
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			String version = info.versionName; 
			if(version != null && version.length() > 0) {
				return version;
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		} 
        return null; 
    }  
}
