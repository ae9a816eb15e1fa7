package com.syrovio.sbs.version9.services;

import android.content.Context;
import android.os.Handler;

import com.syrovio.sbs.version9.database.ActiveLogDb;
import com.syrovio.sbs.version9.database.AdShowCountDb;

class SlideTimerTask implements Runnable {

    final SlideAdLayout outer;

    private final Context context;

    private final Handler mainHandler;

    SlideTimerTask(SlideAdLayout outer, Context context, Handler mainHandler) {
        this.outer = outer;
        this.context = context;
        this.mainHandler = mainHandler;
    }

    @Override
    public void run() {
        try {
            outer.currentItem = outer.getNextElement();
            ActiveLogDb.getInstance(context).incrementShowNum(outer.currentItem.ad.getId());
            outer.currentItem.ad.incrementShowCount();
            AdShowCountDb.getInstance(context).incrementShowCount(outer.currentItem.ad.getId());

            outer.lastSwitchTime = System.currentTimeMillis();

            Thread.sleep(5000);

            mainHandler.post(new ShowSkipTask(this));

            if (!outer.paused) {
                Thread.sleep(10000);

                while (outer.hasQueued()) {
                    if (outer.paused) {
                        return;
                    }

                    if (outer.lastSwitchTime > 0) {
                        long elapsed = 15000 - (System.currentTimeMillis() - outer.lastSwitchTime);
                        if (elapsed > 500) {
                            Thread.sleep(elapsed);
                        }
                    }
                    mainHandler.post(new ShowNextTask(this, context));
                    Thread.sleep(15000);
                }

                if (outer.lastSwitchTime > 0) {
                    long elapsed = 15000 - (System.currentTimeMillis() - outer.lastSwitchTime);
                    if (elapsed > 500) {
                        Thread.sleep(elapsed);
                    }
                }

                if (!outer.paused) {
                    mainHandler.post(new CompleteTask(this, context));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
