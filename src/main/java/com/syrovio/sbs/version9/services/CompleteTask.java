/*
 * Final step of a rotation, posted to the main thread by SlideTimerTask. It hides the popup and
 * sets the foreground monitor's interval to SdkSettings.shortInterval, and it silently drops any
 * exception.
 */
package com.syrovio.sbs.version9.services;

import android.content.Context;

import com.syrovio.sbs.version9.SdkSettings;

class CompleteTask implements Runnable {

        final SlideTimerTask parent;

        private final Context context;

        CompleteTask(SlideTimerTask parent, Context context) {
            this.parent = parent;
            this.context = context;
        }

        @Override
        public void run() {
            try {
                PopupManager.hidePopup(context);
                ForegroundMonitor.getInstance().setInterval(SdkSettings.shortInterval);
            } catch (Exception e) {
            }
        }
    }
