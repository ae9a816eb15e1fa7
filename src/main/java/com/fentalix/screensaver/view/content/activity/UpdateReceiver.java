/*
 * Turns update-check broadcasts into feedback for one MainActivity. It shows toasts for no update
 * or a failed check and a confirm dialog for an available update. For the download notification
 * with id 0 it updates progress text, cancels it, or resets the download. Toasts and the dialog
 * are skipped while the activity is paused.
 */
package com.fentalix.screensaver.view.content.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.fentalix.screensaver.controler.content.ScreenUpdateController;
import com.fentalix.tool.ResourceUtil;

//检测更新过程的各种广播通知
class UpdateReceiver extends BroadcastReceiver {
	MainActivity mainActivity;
	UpdateReceiver(MainActivity mainActivity){
		this.mainActivity = mainActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action.equals("screen_no_update")){
			if(!mainActivity.paused){
				// isauto defaults to true, so the toast appears only when the sender explicitly
				// marks the check as not automatic.
				boolean isAuto = intent.getBooleanExtra("isauto", true);
				if(!isAuto){
					Toast.makeText(context, mainActivity.getResources().getString(ResourceUtil.getStringId(context, "about_update_is_new")), Toast.LENGTH_SHORT).show();
				}
			}
		}else if(action.equals("screen_check_uodate_fail")){
			if(!mainActivity.paused){
				boolean isAuto = intent.getBooleanExtra("isauto", true);
				if(!isAuto){
					Toast.makeText(context, mainActivity.getResources().getString(ResourceUtil.getStringId(context, "about_update_fail")), Toast.LENGTH_LONG).show();
				}
			}
		}else if(action.equals("screen_has_update")){
			if(!mainActivity.paused){
				// The dialog needs the id extra, which becomes its message text; without it
				// nothing is shown.
				if(intent.getExtras()!= null && intent.getExtras().getString("id")!=null){
					mainActivity.updateDialog = new MainConfirmDialog(this, context, "版本更新", intent.getExtras().getString("id"), "更新", "取消",intent);
					mainActivity.updateDialog.show();
				}
			}
		}else if("screen_update_progress".equals(action)){
			// Progress is drawn only after MainActivity.initNotification has created the
			// notification. A value extra of 42 shows as 42%.
			if(intent.getExtras()!= null && mainActivity.downloadNotification != null){
				mainActivity.downloadNotification.contentView.setTextViewText(ResourceUtil.getId(context,"nofification_text_download"), intent.getExtras().getString("value")+"%");
				mainActivity.notificationManager.notify(0, mainActivity.downloadNotification);
			}
		}else if("screen_download_end".equals(action)){
			mainActivity.notificationManager.cancel(0);
		}else if("screen_update_download_err".equals(action)){
			// On a download error the notification is removed and the controller's download state
			// is reset.
			mainActivity.notificationManager.cancel(0);
			ScreenUpdateController.getInstance(context).resetDownload();
		}

	}

}
