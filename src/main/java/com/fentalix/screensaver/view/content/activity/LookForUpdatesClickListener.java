/*
 * Click handler for ScreenMainActivity that opens the update page in LFWebActivity and closes the
 * current screen. onClick writes a title, a button text, the target class name and the update URL
 * into the extras bundle, then starts the web activity with those extras.
 */
package com.fentalix.screensaver.view.content.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fentalix.screensaver.controler.content.UpdateUrlConfig;
import com.fentalix.tool.ResourceUtil;
import com.fentalix.tool.view.LFWebActivity;

final class LookForUpdatesClickListener implements View.OnClickListener {

    private ScreenMainActivity activity;
    private final String goToClass;
    /**
     * The caller's bundle is held by reference, so the four keys written in onClick on each click
     * are also visible to the caller.
     */
    private final Bundle extras;

    LookForUpdatesClickListener(ScreenMainActivity activity, Bundle extras, String goToClass) {
        this.activity = activity;
        this.extras = extras;
        this.goToClass = goToClass;
    }

    @Override
    public void onClick(View v) {
        final Intent webIntent = new Intent();
		extras.putString("title", activity.getResources().getString(ResourceUtil.getStringId(activity, "look_for_updates_title")));// 界面上显示的标题
		extras.putString("goToText", activity.getResources().getString(ResourceUtil.getStringId(activity, "look_for_updates_btn")));// 详情界面中，跳转控件上显示的文字
		extras.putString("goToClass", goToClass);// 跳转类名
		// The URL comes from UpdateUrlConfig at click time, not when the listener is constructed.
		extras.putString("showUri", UpdateUrlConfig.buildUpdateUrl(activity));
		webIntent.putExtras(extras);
		webIntent.setClass(activity, LFWebActivity.class);
		activity.startActivity(webIntent);
		this.activity.finish();
    }

}
