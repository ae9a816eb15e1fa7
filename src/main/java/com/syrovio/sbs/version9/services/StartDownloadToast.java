/*
 * Runnable that AdActionHandler posts to the main looper. It shows a long toast with the ad's app
 * name followed by a Chinese "start downloading" message, and it drops any exception.
 */
package com.syrovio.sbs.version9.services;

import android.content.Context;
import android.widget.Toast;

class StartDownloadToast implements Runnable {

        private final Context context;

        private final AdItem ad;

        StartDownloadToast(Context context, AdItem ad) {
            this.context = context;
            this.ad = ad;
        }

        @Override
        public void run() {
            try {
                Toast.makeText(context, ad.getAppName() + " " + "开始下载", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
            }
        }
    }
