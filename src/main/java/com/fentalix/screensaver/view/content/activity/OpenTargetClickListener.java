/*
 * Click handler that starts the activity named by a class-name string, passes it the given extras
 * and closes ScreenMainActivity. If that class cannot be loaded, the same extras go to
 * LFWebActivity instead, so in both branches the current screen is finished.
 */
package com.fentalix.screensaver.view.content.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fentalix.tool.view.LFWebActivity;

final class OpenTargetClickListener implements View.OnClickListener {

    private ScreenMainActivity activity;
    private final String className;
    private final Bundle extras;

    OpenTargetClickListener(ScreenMainActivity activity, String className, Bundle extras) {
        this.activity = activity;
        this.className = className;
        this.extras = extras;
    }

    @Override
    public void onClick(View v) {
        Class<?> target;
        try {
            // className must be fully qualified. An unknown name throws ClassNotFoundException,
            // which leads to the web fallback below.
            target = Class.forName(className);
            Intent intent = new Intent();
            intent.putExtras(extras);
            intent.setClass(activity, target);
            this.activity.startActivity(intent);
            this.activity.finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            final Intent webIntent = new Intent();
            webIntent.putExtras(extras);
            webIntent.setClass(activity, LFWebActivity.class);
            activity.startActivity(webIntent);
            this.activity.finish();
        }
    }

}
