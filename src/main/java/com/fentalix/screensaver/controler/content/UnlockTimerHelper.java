/*
 * Holds one UnlockTimer built from the given context and preferences name and forwards both calls
 * to it unchanged.
 */
package com.fentalix.screensaver.controler.content;

import android.content.Context;

import java.util.List;

/**
 * <p>描述：对解锁计时的封装。</p>
 */
public final class UnlockTimerHelper {
    private UnlockTimer timer;

    public UnlockTimerHelper(Context context, String prefName) {
        timer = new UnlockTimer(context, prefName);
    }

    public void recordUnlockStart(String type) {
        timer.recordUnlockStart(type);
    }
    
    public List getShareMessages(String type) {
        return timer.getShareMessages(type);
    }
}
