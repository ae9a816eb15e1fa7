/*
 * Builds and updates a status-bar notification with a title, a text and a progress value. On
 * ICE_CREAM_SANDWICH and newer it drives the platform Notification.Builder by reflection through
 * builderObject. Older devices use the support NotificationCompat.Builder and show progress as a
 * percentage appended to the text. Each setter updates the builder and, once show() has run,
 * reposts under the same id so the change appears. Progress and text updates are throttled to one
 * per 300 ms except at the maximum, and once cancel() is called, show() does nothing.
 */
package com.syrovio.sbs.version9.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextPaint;
import android.text.TextUtils;

import com.syrovio.sbs.MainActivity;
import com.syrovio.sbs.version9.utils.PluginLoader;
import com.syrovio.sbs.version9.utils.ReflectWrapper;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class ProgressNotification {

    private CharSequence title;

    private CharSequence text;


    /**
     * -1 means no progress has been set; on older devices setText uses it to decide whether to
     * append a percentage.
     */
    private long progress = -1;

    private long maxProgress = -1;

    private Context context;

    private NotificationCompat.Builder compatBuilder; // support builder

    /**
     * Set only on ICE_CREAM_SANDWICH and newer; it stays null if the reflective construction
     * throws.
     */
    private Object builderObject; // system builder

    private Notification notification;

    private NotificationManager notificationManager;

    private PendingIntent contentIntent;

    private TextPaint textPaint = new TextPaint();

    private boolean ongoing;

    /**
     * Becomes true after the first show(); the setters repost only while it is true, and cancel()
     * clears it.
     */
    private boolean shown;

    /**
     * Used for every notify and cancel call, so all reposts replace the same notification.
     */
    private int notificationId;

    /**
     * Separate timestamps for setProgress and setText, so each of them is throttled on its own.
     */
    public long lastUpdateTime = 0;

    public long lastTextUpdateTime = 0;

    private boolean cancelled = false;

    /**
     * Bits OR'ed into the built notification's flags on every show(); setFlag keeps them.
     */
    private int flags;

    private int smallIcon;

    /**
     * Shared by all instances and guarded by synchronizing on itself; active turns false once the
     * last id has been removed.
     */
    private static Set activeIds = new HashSet();

    private static boolean active;

    private static AtomicInteger idGenerator = new AtomicInteger(0);

    /**
     * Divisor that keeps values above Integer.MAX_VALUE within int range. Once setMax or
     * setProgress sets it to 100, it stays at 100 for both.
     */
    int progressScale = 1;

    int sdkVersion = Build.VERSION.SDK_INT;

    public ProgressNotification(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        shown = false;
        // The id is elapsed time since boot, cast to int.
        notificationId = (int) SystemClock.elapsedRealtime();

        // Text size used only to ellipsize text to 200 px on devices older than
        // ICE_CREAM_SANDWICH.
        textPaint.setTextSize(16);
        if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                builderObject =
                        PluginLoader.createInstance(null, null, "android.app.Notification$Builder", new Class[]{Context.class}, new Context[]{this.context});
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            compatBuilder = new NotificationCompat.Builder(this.context);
        }
    }

    /**
     * Sets or clears one flag bit: for example, mask 16 with true ORs 16 in, and mask 16 with
     * false ANDs with ~16.
     */
    private void setFlag(int mask, boolean value) {
        if (value) {
            flags |= mask;
        } else {
            flags &= ~mask;
        }
    }

    /**
     * Acts only once the notification is shown. On newer devices setProgress(0, 0, false) removes
     * the progress bar; older devices get the plain text back without the percentage.
     */
    public void resetProgress() {
        if (shown) {
            if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                try {
                    ReflectWrapper.wrap(builderObject).call("setProgress", new Class[] { Integer.TYPE, Integer.TYPE, Boolean.TYPE }, new Object[] { 0, 0, false });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                compatBuilder.setContentText(this.text);
            }
            show();
        }
    }

    public void setSmallIcon(int resourceId) {
        smallIcon = resourceId;

        if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                ReflectWrapper.wrap(builderObject).call("setSmallIcon", int.class, resourceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            compatBuilder.setSmallIcon(resourceId);
        }

        if (shown) {
            show();
        }
    }

    /**
     * Example: max 3,000,000,000 exceeds Integer.MAX_VALUE, so the scale becomes 100 and
     * maxProgress is 30,000,000. This method doesn't repost the notification.
     */
    public void setMax(long max) {
        if (max > Integer.MAX_VALUE) {
            progressScale = 100;
        }

        maxProgress = (int) (max / progressScale);
    }

    /**
     * The intent must have an explicit component, since its class name is read. Intents not aimed
     * at MainActivity get a unique time-based action, so each one becomes a distinct PendingIntent
     * instead of replacing an earlier one with the same request code 0.
     */
    public void setIntent(Intent intent, boolean activity) {
        if (!intent.getComponent().getClassName().equals(MainActivity.class.getName())) {
            intent.setAction(Long.toString(System.currentTimeMillis()));
        }

        if (activity) {
            contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            contentIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                ReflectWrapper.wrap(builderObject).call("setContentIntent", contentIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            compatBuilder.setContentIntent(contentIntent);
        }

        if (shown) {
            show();
        }
    }

    public void setTitle(CharSequence title) {
        this.title = title;

        if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                ReflectWrapper.wrap(builderObject).call("setContentTitle", CharSequence.class, title);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            compatBuilder.setContentTitle(title);
        }

        if (shown) {
            show();
        }
    }

    /**
     * Leaving the ongoing state also takes this id out of the shared activeIds set.
     */
    public void setOngoing(boolean isOngoing) {
        ongoing = isOngoing;

        if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                ReflectWrapper.wrap(builderObject).call("setOngoing", boolean.class, isOngoing);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            compatBuilder.setOngoing(isOngoing);
        }

        if (!isOngoing) {
            synchronized (activeIds) {
                if (activeIds.remove(notificationId) && activeIds.isEmpty()) {
                    active = false;
                }
            }
        }

        if (shown) {
            show();
        }
    }

    /**
     * The notification is rebuilt from the builder on every call, then the stored flags are
     * applied before posting.
     */
    public void show() {
        if (!cancelled) {
            if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                try {
                    notification = (Notification) ReflectWrapper.wrap(builderObject).call("getNotification");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                notification = compatBuilder.getNotification();
            }
            notification.flags |= flags;
            notificationManager.notify(notificationId, notification);

            // This second check catches a cancel() that happened between the first check and
            // notify(), so that notification is withdrawn again.
            if (cancelled) {
                notificationManager.cancel(notificationId);
            } else {
                shown = true;
            }
        }
    }

    /**
     * The scaled progress is always stored, even when the repost is throttled. Example:
     * lastUpdateTime 800, call at 1000 and below max gives 200 < 300, so the update is skipped; a
     * call that reaches maxProgress always posts, so the final state shows.
     */
    public void setProgress(long progress) {
        if (progress > Integer.MAX_VALUE) {
            progressScale = 100;
        }
        this.progress = (int) (progress / progressScale);

        long currentTime = new Date().getTime();

        if (currentTime - lastUpdateTime < 300 && this.progress != maxProgress) {
            return;
        }

        lastUpdateTime = currentTime;

        if (shown) {
            if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                try {
                    ReflectWrapper.wrap(builderObject).call("setProgress", new Class[] { Integer.TYPE, Integer.TYPE, Boolean.TYPE }, new Object[] { (int) maxProgress, (int) this.progress, false });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Assumes setMax has set a positive max. Example: progress 50 and max 200 give 25,
                // shown as the text followed by two spaces and "25%".
                long percent = this.progress * 100 / this.maxProgress;
                compatBuilder.setContentText(text + "  " + percent + "%");
            }
            show();
        }
    }

    /**
     * Newer devices keep the text as given. Older ones ellipsize it in the middle to 200 px at the
     * 16-size paint, and a null text becomes an empty string.
     */
    public void setText(CharSequence text) {
        if(sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            this.text = text;
        } else {
            if (text != null) {
                this.text = TextUtils.ellipsize(text, textPaint, 200, TextUtils.TruncateAt.MIDDLE);
            } else {
                this.text = "";
            }
        }

        long currentTime = new Date().getTime();

        // The text throttle uses its own timestamp but the same rule as setProgress: updates less
        // than 300 ms apart are dropped unless progress is at max.
        if (currentTime - lastTextUpdateTime < 300 && progress != maxProgress) {
            return;
        }

        lastTextUpdateTime = currentTime;

        if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                ReflectWrapper.wrap(builderObject).call("setContentText", CharSequence.class, this.text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (progress != -1){
            long percent = this.progress * 100 / this.maxProgress;
            compatBuilder.setContentText(this.text + "  "+percent+"%");
        }else {
            compatBuilder.setContentText(this.text);
        }

        if (shown) {
            show();
        }
    }

    /**
     * Only changes the stored flags; they take effect at the next show().
     */
    public void setAutoCancel(boolean isAutoCancel) {
        int mask = Notification.FLAG_AUTO_CANCEL; // 16
        setFlag(mask, isAutoCancel);
    }

    /**
     * Cancelling can't be undone: cancelled stays true, so later show() calls post nothing.
     */
    public void cancel() {
        cancelled = true;
        notificationManager.cancel(notificationId);

        synchronized (activeIds) {
            if (activeIds.remove(notificationId) && activeIds.isEmpty()) {
                active = false;
            }
        }

        shown = false;
    }
}
