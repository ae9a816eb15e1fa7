/*
 * Per help resource, progress is tracked in the "screen_help_manager" preferences. saveHelpKey
 * maps a keyword to a background name. That name then keys an int help stage, a "show_success"
 * flag and an "unlocktime" marker. setSuccessFlag raises the flag, and shareUnlockSuccess consumes
 * it on the first success only, using share text from the timer that startUnlockTimer started.
 * shouldShowHelp stays true until a success is recorded or the stage reaches 2.
 */
package com.fentalix.screensaver.controler.content;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>描述：解锁帮助与分享的管理类。</p>
 */
public final class ScreenHelpManager {

    private Context context;

    private static ScreenHelpManager instance;
    private SharedPreferences prefs = null;
    private SharedPreferences.Editor prefsEditor = null;
    /**
     * advanceHelpStage uses this keyword. It stays "a" until launchShareActivity replaces it, so
     * call that first to advance the intended resource.
     */
    private String prefsKey = "a";
    private UnlockTimerHelper unlockTimer;

    private ScreenHelpManager(Context context) {
        // Kept as passed; methods without a context parameter use the first caller's context.
        this.context = context;
    }

    public static ScreenHelpManager getInstance(final Context context) {
        if (instance == null) {
            instance = new ScreenHelpManager(context);
        }

        return instance;
    }

    public void advanceHelpStage() {
        prefs = context.getSharedPreferences("screen_help_manager",
                Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // An unmapped keyword gives the name "", and its stage is then stored under the key "".
        String prefName = prefs.getString(prefsKey, "");

        int time = prefs.getInt(prefName, 0);
        // Both tests read the old value, so each call moves at most one step: 0 becomes 1, 1
        // becomes 2, and 2 or more is left as it is.
        if (time == 0) {
            prefsEditor.putInt(prefName, 1);
        }
        if (1 == time) {
            prefsEditor.putInt(prefName, 2);
        }
        prefsEditor.commit();
    }

    /**
     * 功能：启动分享界面。</br>
     *
     * @param context
     * @param prefKey
     * @return void
     */
    public void launchShareActivity(Context context, String prefKey) {
        prefsKey = prefKey;
        prefs = context.getSharedPreferences("screen_help_manager",
                Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        String prefName = prefs.getString(prefsKey, "");

        int time = prefs.getInt(prefName, 0);
        Intent shareIntent = new Intent();
        shareIntent.setComponent(new ComponentName(
                context.getPackageName(), "com.fentalix.screensaver.view.saver.help.ShareActivity"));


        // Stage 0 uses share mode 1 with a prompt naming the level; any later stage uses mode 2
        // with no text.
        if (time == 0) {
            shareIntent.putExtra("share_switcher", 1);

            prefs = context.getSharedPreferences("screen_help_manager", Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
            String shareContent = "#拉风锁屏# 我在虐心解锁“全民解密行动”中的" + prefName + "关卡，马桶都坐穿了都没破解成功，跪求大神教教怎么解锁吧！";
            shareIntent.putExtra("share_switcher_word", shareContent);
        }
        if (time > 0) {
            shareIntent.putExtra("share_switcher", 2);
        }
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(shareIntent);
    }

    /**
     * 功能：通知分享解锁成功记录解锁时长。</br>
     *
     * @param context
     * @param lockName
     * @param prefKey
     * @return void
     */
    public void shareUnlockSuccess(Context context, String lockName, String prefKey) {
        prefs = context.getSharedPreferences("screen_help_manager",
                Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        String prefName = prefs.getString(prefKey, "");
        boolean success = prefs.getBoolean("show_success" + prefName, false);

        if (success) {
            // The flag is cleared first, so a repeated call without a new setSuccessFlag does
            // nothing.
            prefsEditor.putBoolean("show_success" + prefName, false);
            prefsEditor.commit();
            int time = prefs.getInt("unlocktime" + prefName, 0);
            // Only the first success for this name sets unlocktime and shares; after that
            // shouldShowHelp returns false.
            if (time == 0) {
                prefsEditor.putInt("unlocktime" + prefName, 1);
                prefsEditor.commit();

                // A timer made by startUnlockTimer is reused, so elapsed time counts from its
                // recorded start. Otherwise a new timer reads the preferences named by lockName.
                if (unlockTimer == null) {
                    unlockTimer = new UnlockTimerHelper(context.getApplicationContext(), lockName);
                }
                List messages = unlockTimer.getShareMessages(prefName);

                Intent shareIntent = new Intent();
                shareIntent.setComponent(new ComponentName(context.getPackageName(),
                        "com.fentalix.screensaver.view.saver.help.ShareActivity"));
                shareIntent.putExtra("share_switcher", 3);
                // The timer returns three strings: the time-and-score line, the friends line and
                // the full share text. The last becomes the share text and the first two the
                // displayed words.
                shareIntent.putExtra("share_switcher_word", (String) messages.get(2));
                ArrayList<String> list = new ArrayList<String>();
                list.add((String) messages.get(0));
                list.add((String) messages.get(1));
                shareIntent.putStringArrayListExtra("show_word", list);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // NEW_TASK is needed because the activity is started from the application context.
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(shareIntent);

            }
        }
    }


    /**
     * 功能：记录帮助锁屏的资源。</br>
     *
     * @param bgName
     * @param keyword
     * @return void
     */
    public void saveHelpKey(String bgName, String keyword) {
        prefs = context.getSharedPreferences("screen_help_manager",
                Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        prefsEditor.putString(keyword, bgName);
        prefsEditor.putBoolean("show_success" + bgName, false);
        prefsEditor.commit();
    }

    /**
     * 功能：是否应该显示帮助。</br>
     *
     * @param keyword
     * @return boolean
     */
    public boolean shouldShowHelp(String keyword) {
        prefs = context.getSharedPreferences("screen_help_manager",
                Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        String prefName = prefs.getString(keyword, "");
        int time = prefs.getInt("unlocktime" + prefName, 0);
        int rec = prefs.getInt(prefName, 0);

        if (time == 0 && rec < 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only an htmlType of "help" raises the success flag that shareUnlockSuccess later consumes.
     */
    public void setSuccessFlag(Context context, String htmlType, String prefKey) {
        if (htmlType != null && "help".equals(htmlType)) {
            prefs = context.getSharedPreferences("screen_help_manager",
                    Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();

            String prefName = prefs.getString(prefKey, "");
            prefsEditor.putBoolean("show_success" + prefName, true);
            prefsEditor.commit();

        }
    }

    /**
     * 功能：开始记录解锁计时。</br>
     *
     * @param keyword
     * @param lockname
     * @return void
     */
    public void startUnlockTimer(String keyword, String lockname) {
        prefs = context.getSharedPreferences("screen_help_manager",
                Context.MODE_PRIVATE);

        String prefName = prefs.getString(keyword, "");
        // Each call replaces the timer, but recordUnlockStart keeps any start time already stored
        // for this name.
        unlockTimer = new UnlockTimerHelper(context, lockname);
        unlockTimer.recordUnlockStart(prefName);
    }
}
