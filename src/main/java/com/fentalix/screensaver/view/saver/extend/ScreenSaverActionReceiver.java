/*
 * Lets broadcasts steer an open lock-screen activity by matching the action against fixed strings.
 * screen_set_finish stores the applied path as the scene and closes the activity, and
 * action_settings_refresh only closes it. screen_refresh redraws the blur background when the
 * random setting is on. open_install calls the application's openInstallResearch.
 */
package com.fentalix.screensaver.view.saver.extend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fentalix.controler.tools.settings.SettingsStore;
import com.fentalix.screensaver.controler.content.ResourcePaths;
import com.fentalix.screensaver.controler.tools.NDKApplication;

class ScreenSaverActionReceiver extends BroadcastReceiver {
    /**
     * Each receiver is bound to the one activity it acts on.
     */
    private ScreenSaverActivity activity;

    ScreenSaverActionReceiver(ScreenSaverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("screen_set_finish".equals(action)) {
            // The scene name is stored before finish is called.
            this.activity.setSceneName(ResourcePaths.getApplyPath(this.activity));
            this.activity.finish();
        } else if (action.equals("action_settings_refresh")) {
            this.activity.finish();

        } else if (action.equals("screen_refresh")) {
            if (SettingsStore.getInstance(context).getBoolean("lock_screen_random")) {
                // The blur view may not exist yet; then this refresh is skipped, and no other
                // refresh is scheduled here.
                if (this.activity.blurView != null) {
                    this.activity.blurView.updateBackground(this.activity.getScreenSaverLayout());
                }
            }
        } else if (action.equals("open_install")) {
            ((NDKApplication) this.activity.getApplicationContext()).openInstallResearch();
        }
    }
}
