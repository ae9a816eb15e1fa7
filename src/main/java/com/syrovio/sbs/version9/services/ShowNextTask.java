/*
 * Posted to the main thread by SlideTimerTask for each rotation step. It takes the next queued
 * item and shows it. An empty queue yields null and nothing happens, and any exception is dropped.
 */
package com.syrovio.sbs.version9.services;

import android.content.Context;

class ShowNextTask implements Runnable {

        final SlideTimerTask parent;

        private final Context context;

        ShowNextTask(SlideTimerTask parent, Context context) {
            this.parent = parent;
            this.context = context;
        }

        @Override
        public void run() {
            try {
                SlideItem item = parent.layout.nextItem();

                if (item != null) {
                    parent.layout.showItem(context, item);
                }
            } catch (Exception e) {
            }
        }
    }
