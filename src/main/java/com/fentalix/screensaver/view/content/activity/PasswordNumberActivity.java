/*
 * Screen for setting a numeric lock password. A PasswordKeyboard in setting mode reports the entry
 * through onSubmit, which stores it, optionally makes it the active lock choice, shows a toast and
 * finishes. A FinishReceiver closes the screen when welcome_load is broadcast; it is registered in
 * onCreate and unregistered in onDestroy. Helper state is saved before super in
 * onSaveInstanceState and restored in onCreate.
 */
package com.fentalix.screensaver.view.content.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.fentalix.controler.tools.settings.SettingsStore;
import com.fentalix.screensaver.controler.content.ScreenSaverHelper;
import com.fentalix.screensaver.view.tools.PasswordKeyboard;
import com.fentalix.screensaver.view.tools.OnPasswordListener;
import com.fentalix.tool.ResourceUtil;
import com.tendcloud.tenddata.TCAgent;

public class PasswordNumberActivity extends Activity implements OnPasswordListener {

	/**
	 * Read from the father_change extra. When true, a submitted password also becomes the selected
	 * entry of lock_password_group.
	 */
	private boolean fatherChange = false;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "activity_lock_password_set"));
		ScreenSaverHelper.getInstance(this).restoreState(savedInstanceState);
	
		PasswordKeyboard keyboard = (PasswordKeyboard) findViewById(ResourceUtil.getId(this, "password_keyboard_main"));
		keyboard.setOnPasswordListener(this);
		keyboard.setSettingMode(true);
		try{
			// If the intent has no extras, getExtras() returns null, and the catch then leaves
			// fatherChange false.
			fatherChange = getIntent().getExtras().getBoolean("father_change",false);
		}catch(Exception e){
			
		}
		
		findViewById(ResourceUtil.getId(this, "lock_password_set_back")).setOnClickListener(new PasswordNumberCancelListener(this));
		
		//初始化消息接收
		IntentFilter filter = new IntentFilter();
		filter.addAction("welcome_load");
		// This registration is paired with the unregisterReceiver in onDestroy; removing either
		// side breaks the pair.
		registerReceiver(finishReceiver, filter);
	}

	@Override
	public void onComplete(String password) {
		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishReceiver);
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


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		ScreenSaverHelper.getInstance(this).saveState(outState);
		super.onSaveInstanceState(outState);
	}


	@Override
	public void onSubmit(String password) {
		// The password is stored under lock_password_number and is also appended to the success
		// toast text.
		SettingsStore.getInstance(this).putString("lock_password_number", password);
		if(fatherChange){
			SettingsStore.getInstance(this).putChoice("lock_password_group", "lock_password_number");
		}
		Toast.makeText(this, getResources().getString(ResourceUtil.getStringId(this, "toast_password_num_set_success"))+password,Toast.LENGTH_SHORT).show();
		this.finish();
	}
	
	//收到welcome_load广播时结束当前界面
	private BroadcastReceiver finishReceiver = new FinishReceiver(this);
}
