package com.fentalix.screensaver.view.saver.extend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fentalix.controler.tools.settings.SettingsStore;
import com.fentalix.screensaver.controler.content.ResourcePaths;
import com.fentalix.screensaver.controler.tools.NDKApplication;

class ScreenSaverActivity$1 extends BroadcastReceiver {
    private ScreenSaverActivity activity;

    ScreenSaverActivity$1(ScreenSaverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
        String str = paramIntent.getAction();
        if ("screen_set_finish".equals(str)) {
            this.activity.setSceneName(ResourcePaths.getApplyPath(this.activity));
            this.activity.finish();
        } else if (str.equals("action_settings_refresh")) {
            this.activity.finish();

        } else if (str.equals("screen_refresh")) {
            if (SettingsStore.getInstance(paramContext).getBoolean("lock_screen_random")) {
                if (this.activity.blurView != null) {
                    this.activity.blurView.updateBackground(this.activity.getScreenSaverLayout());
                }
            }
        } else if (str.equals("open_install")) {
            ((NDKApplication) this.activity.getApplicationContext()).openInstallResearch();
        }
    }
}
