/*
 * Finishes its PasswordNumberActivity when a broadcast with action welcome_load arrives. Any other
 * action is ignored.
 */
package com.fentalix.screensaver.view.content.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//当有欢迎界面在启动时，则触发finish
class FinishReceiver extends BroadcastReceiver {
	private PasswordNumberActivity passwordActivity;
	FinishReceiver(PasswordNumberActivity passwordActivity){
		this.passwordActivity = passwordActivity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The literal is compared first, so a null action is simply ignored.
		if("welcome_load".equals(action)){
			passwordActivity.finish();
		}
	}
}
