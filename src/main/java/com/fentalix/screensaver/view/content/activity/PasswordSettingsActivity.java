/*
 * Settings screen for choosing the lock type: none, voice, nine-point pattern or number. The
 * choice is stored under "lock_password_group" in SettingsStore. Voice needs a separate voice app:
 * a click either imports its password at once, or launches the app and finishes the import in
 * onResume, guided by voiceCheckState. onResume also moves a stored voice choice back to no lock
 * once the app is gone. A broadcast receiver, registered in onCreate and removed in onDestroy,
 * unchecks the none and voice rows on "action_settings_refresh".
 */
package com.fentalix.screensaver.view.content.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.fentalix.controler.tools.datacollect.DataCollector;
import com.fentalix.controler.tools.settings.SettingsStore;
import com.fentalix.screensaver.controler.content.ScreenSaverHelper;
import com.fentalix.screensaver.controler.content.VoiceUnlockManager;
import com.fentalix.screensaver.view.content.activity.settings.LoadVoiceInstall;
import com.fentalix.screensaver.view.content.activity.settings.VoiceLock;
import com.fentalix.tool.ResourceUtil;
import com.fentalix.view.tools.settings.layout.BaseSettingLayout;
import com.fentalix.view.tools.settings.view.SettingsStyle;
import com.tendcloud.tenddata.TCAgent;

/**
 * 密码设置界面
 */
public class PasswordSettingsActivity extends Activity implements
        OnClickListener {

    /**
     * Clicking this view finishes the activity.
     */
    private ImageView backImage;

    /**
     * The four option rows; onClick tells them apart by reference, not by id.
     */
    BaseSettingLayout noPasswordLayout;
    BaseSettingLayout voiceLayout;
    BaseSettingLayout nineLayout;
    BaseSettingLayout numberLayout;
    // 1 while waiting for the voice app to return so the voice lock can be opened on resume
    private int voiceCheckState = 0;


    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action_settings_refresh")) {
                noPasswordLayout.setCheck(false);
                voiceLayout.setCheck(false);
            }
        }
    };

    @Override
    public void onClick(View v) {

        if (v == backImage) {

            finish();

        }
        else if (noPasswordLayout == v) {
            // Only the stored group changes here; no row's check state is touched by this branch.
            SettingsStore.getInstance(this).putString("lock_password_group",
                    "lock_password_no");

        } else if (voiceLayout == v) {
            DataCollector.getInstance(this).recordEvent(this, "voice", "click");
            // The stored voice password is emptied first, so it stays empty if every import
            // attempt below fails.
            SettingsStore.getInstance(this).putString("lock_password_voice", "");
            VoiceUnlockManager.getInstance(this);
            if (VoiceUnlockManager.isVoiceAppInstalled(this)) {

                // Import succeeded: voice becomes the group and the voice lock opens in its
                // "voicemain" mode.
                if (VoiceUnlockManager.getInstance(this).importPassword(this)) {
                    SettingsStore.getInstance(this).putString("lock_password_group",
                            "lock_password_voice");

                    Intent intent = new Intent(this, VoiceLock.class);
                    intent.putExtra("which", "voicemain");
                    startActivity(intent);
                } else {

                    VoiceUnlockManager.getInstance(this);
                    // The app can be started: set the waiting flag before launching it so onResume
                    // retries the import when the user comes back.
                    if (VoiceUnlockManager.isVoiceAppResolvable(this)) {

                        voiceCheckState = 1;

                        VoiceUnlockManager.getInstance(this);
                        VoiceUnlockManager.launchVoiceApp(this);

                    } else {
                        // Neither import nor launch is possible: open the voice lock in its
                        // "voicehome" mode instead.
                        Intent intent = new Intent();
                        intent.setClass(this, VoiceLock.class);
                        intent.putExtra("which", "voicehome");
                        startActivity(intent);
                    }
                }
            } else {
                // Voice app not installed: record the install notice and show the install screen;
                // the stored group is left unchanged.
                DataCollector.getInstance(this).recordEvent(this, "voice", "notice_install");
                Intent intent = new Intent(this, LoadVoiceInstall.class);
                startActivity(intent);
            }
        } else if (nineLayout == v) {
            // Opens pattern setup with the key it should store under and father_change set to
            // true.
            Intent intent = new Intent();
            intent.setClass(PasswordSettingsActivity.this, LockPatternSetActivity.class);
            intent.putExtra("key", "lock_password_nine");
            intent.putExtra("father_change", true);
            startActivity(intent);

        } else if (numberLayout == v) {
            // Opens number setup, also with father_change set to true.
            Intent intent = new Intent();
            intent.setClass(PasswordSettingsActivity.this, PasswordNumberActivity.class);
            intent.putExtra("father_change", true);
            startActivity(intent);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置数据
        ScreenSaverHelper.getInstance(this).restoreState(savedInstanceState);

        DataCollector.getInstance(this).recordEvent(this, "class_open");
        TCAgent.onEvent(this, "passwordsettings_class_open");
        
        // These are static fields shared by every user of SettingsStyle; they are assigned before
        // setContentView, so they are in place when the layout's setting views are created.
        SettingsStyle.itemTitleTextSize = 15;
        SettingsStyle.itemSummaryTextSize = 12;
        SettingsStyle.itemTitleColors = new int[]{getResources().getColor(ResourceUtil.getColorId(this, "color_text_4")), getResources().getColor(ResourceUtil.getColorId(this, "color_text_3"))};
        SettingsStyle.itemSummaryColors = new int[]{getResources().getColor(ResourceUtil.getColorId(this, "color_text_1")), getResources().getColor(ResourceUtil.getColorId(this, "color_text_1"))};
        SettingsStyle.dialogTitleTextSize = 18;
        SettingsStyle.dialogTitleColors = new int[]{getResources().getColor(ResourceUtil.getColorId(this, "color_text_2")), Color.GRAY};
        SettingsStyle.dialogItemColors = new int[]{getResources().getColor(ResourceUtil.getColorId(this, "color_text_1")), Color.GRAY};
        SettingsStyle.dialogMessageBackground = ResourceUtil.getDrawableId(this, "dialog_message_bg");
        SettingsStyle.dialogTitleBackground = ResourceUtil.getDrawableId(this, "dialog_title_bg");
        SettingsStyle.updateNoticeIcon = ResourceUtil.getDrawableId(this, "settings_update_notice");
        SettingsStyle.radioButtonDrawable = ResourceUtil.getDrawableId(this, "radio_button_2");
        SettingsStyle.checkboxDrawable = ResourceUtil.getDrawableId(this, "settings_checkbox");
        SettingsStyle.dialogRadioButtonDrawable = ResourceUtil.getDrawableId(this, "radio_button_2");
        SettingsStyle.buttonTextSize = 16;
        SettingsStyle.buttonBackground = ResourceUtil.getDrawableId(this, "button_1_bg");
        SettingsStyle.buttonTextColor = ResourceUtil.getColorId(this, "color_text_1");
        SettingsStyle.arrowIcon = ResourceUtil.getDrawableId(this, "image_arrow_3_toward_right");

        setContentView(ResourceUtil.getLayoutId(this, "activity_setting_setkey"));

        backImage = (ImageView) findViewById(ResourceUtil.getViewId(this, "settings_password_back_imageview"));
        backImage.setOnClickListener(this);

        noPasswordLayout = (BaseSettingLayout) this.findViewById(ResourceUtil.getViewId(this, "setting_setkey_no"));
        noPasswordLayout.setOnClickListener(this);

        voiceLayout = (BaseSettingLayout) this.findViewById(ResourceUtil.getViewId(this, "setting_setkey_voice"));
        voiceLayout.setOnClickListener(this);

        nineLayout = (BaseSettingLayout) this.findViewById(ResourceUtil.getViewId(this, "setting_setkey_nine"));
        nineLayout.setOnClickListener(this);

        numberLayout = (BaseSettingLayout) this.findViewById(ResourceUtil.getViewId(this, "setting_setkey_number"));
        numberLayout.setOnClickListener(this);

        // The receiver's only action; it must be unregistered in onDestroy to match.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_settings_refresh");
        registerReceiver(refreshReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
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
        // If the import fails, voiceCheckState stays 1, so each later resume tries again; it is
        // reset to 0 only after a successful import.
        if (voiceCheckState == 1 && VoiceUnlockManager.getInstance(this).importPassword(this)) {
            SettingsStore.getInstance(this).putString("lock_password_group", "lock_password_voice");

            Intent intent = new Intent(this, VoiceLock.class);
            intent.putExtra("which", "voicemain");
            startActivity(intent);
            voiceCheckState = 0;
        }

        // Checks the stored group against the current state of the device on every resume.
        String group = SettingsStore.getInstance(this).getString("lock_password_group");
        if ("lock_password_no".equals(group)) {
            // no group don't need check state and don't deal
        } else if (group.equals("lock_password_no")) {
            SettingsStore.getInstance(this).putString("lock_password_group", "lock_password_no");
        } else if ("lock_password_voice".equals(group)) {
            VoiceUnlockManager.getInstance(this);
            // A voice group whose app has been removed falls back to no lock.
            if (!VoiceUnlockManager.isVoiceAppInstalled(this)) {

                SettingsStore.getInstance(this).putString("lock_password_group", "lock_password_no");
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The helper writes into outState before super saves it; onCreate hands the restored
        // bundle back through restoreState.
        ScreenSaverHelper.getInstance(this).saveState(outState);
        super.onSaveInstanceState(outState);
    }

}
