package com.syrovio.sbs.version9.services;

import android.content.Context;

import com.syrovio.sbs.version9.AppConfig;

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
                PopupService.hidePopup(context);
                ForegroundMonitor.getInstance().setInterval(AppConfig.shortInterval);
            } catch (Exception e) {
            }
        }
    }
