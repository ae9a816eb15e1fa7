/*
 * Runs on its own thread started by startRotation and times the rotation by sleeping and posting
 * tasks to the main handler. It makes the first queued item current and counts its show, then
 * posts ShowSkipTask after 5 s. After 10 s more, it posts ShowNextTask about every 15 s measured
 * from lastSwitchTime, until the queue empties or the layout is paused. After waiting out the last
 * item's time, it posts CompleteTask unless paused.
 */
package com.syrovio.sbs.version9.services;

import android.content.Context;
import android.os.Handler;

import com.syrovio.sbs.version9.database.ActiveLogDb;
import com.syrovio.sbs.version9.database.AdShowCountDb;

class SlideTimerTask implements Runnable {

    final SlideAdLayout layout;

    private final Context context;

    private final Handler mainHandler;

    SlideTimerTask(SlideAdLayout layout, Context context, Handler mainHandler) {
        this.layout = layout;
        this.context = context;
        this.mainHandler = mainHandler;
    }

    @Override
    public void run() {
        try {
            // On an empty queue nextItem returns null; the dereference below throws, and the catch
            // prints it and ends the rotation.
            layout.currentItem = layout.nextItem();
            ActiveLogDb.getInstance(context).incrementShowNum(layout.currentItem.ad.getId());
            layout.currentItem.ad.incrementShowCount();
            AdShowCountDb.getInstance(context).incrementShowCount(layout.currentItem.ad.getId());

            layout.lastSwitchTime = System.currentTimeMillis();

            Thread.sleep(5000);

            mainHandler.post(new ShowSkipTask(this));

            if (!layout.paused) {
                Thread.sleep(10000);

                // Each posted ShowNextTask removes one entry on the main thread; the 15 s sleep
                // after posting normally lets that happen before the next check.
                while (layout.hasQueued()) {
                    if (layout.paused) {
                        return;
                    }

                    if (layout.lastSwitchTime > 0) {
                        // Example: a skip 4 s ago sets lastSwitchTime, so 11000 ms remain and the
                        // thread sleeps 11 s. With 500 ms or less left, it posts at once.
                        long remaining = 15000 - (System.currentTimeMillis() - layout.lastSwitchTime);
                        if (remaining > 500) {
                            Thread.sleep(remaining);
                        }
                    }
                    mainHandler.post(new ShowNextTask(this, context));
                    Thread.sleep(15000);
                }

                // Gives the last item its full 15 s before finishing.
                if (layout.lastSwitchTime > 0) {
                    long remaining = 15000 - (System.currentTimeMillis() - layout.lastSwitchTime);
                    if (remaining > 500) {
                        Thread.sleep(remaining);
                    }
                }

                // A pause during the final wait suppresses CompleteTask.
                if (!layout.paused) {
                    mainHandler.post(new CompleteTask(this, context));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
