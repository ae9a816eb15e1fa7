/*
 * Handles the user's actions on a slide ad. A tap removes the banner and then acts on the ad's
 * typeId: for 1 it launches the installer if the APK file exists and otherwise starts a download
 * with a toast, and for 2 it opens the download URL. A close removes the banner and records close
 * and unlike counts, both on the item and in two databases, while a skip does nothing here. Each
 * stage catches its own exceptions, so a failure in banner removal never stops the install,
 * download or URL step.
 */
package com.syrovio.sbs.version9.services;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.syrovio.sbs.version9.util.AppUtils;
import com.syrovio.sbs.version9.util.FileUtils;
import com.syrovio.sbs.version9.database.ActiveLogDb;
import com.syrovio.sbs.version9.database.UnlikeCountDb;
import com.syrovio.sbs.version9.install.DownloadNotifier;

class AdActionHandler implements AdActionListener {

    private final Context context;

    AdActionHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onAdAction(AdItem currentItem) {
        try {
            PromptManager.removeBanner(context);

            // Passing false makes onAdFinished skip all of its bookkeeping, so a tap is never
            // counted as a close.
            onAdFinished(false, currentItem);
        } catch (Exception e) { }


        try {

            // Any typeId other than 1 or 2 does nothing beyond the banner removal above.
            if (currentItem.typeId == 1) {

                // 判断是否下载完成 , 没有则显示下载中
                if (FileUtils.exists(currentItem.getApkPath())) {
                    // The install counter goes up when the installer is launched, not when
                    // installation finishes.
                    ActiveLogDb.getInstance(context).incrementStInstallNum(currentItem.getId());
                    Intent intent = AppUtils.getInstallIntent(context, currentItem.getApkPath());
                    context.startActivity(intent);
                } else {
                    try {
                        // The toast is posted to a main-looper Handler so it shows whatever thread
                        // calls this; if posting fails, the download below still starts.
                        new Handler(context.getMainLooper()).post(new StartDownloadToast(context, currentItem));
                    } catch (Exception e) { }
                    AdServer.download(context, currentItem, new DownloadNotifier(context, currentItem));
                }
            } else if (currentItem.typeId == 2) {
                AppUtils.openUrl(context, currentItem.getDownloadUrl());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdFinished(boolean isClosed, AdItem item) {
        try {
            if (isClosed) {
                // Only the closed path removes the banner here; onAdAction removes it itself
                // before calling with false.
                PromptManager.removeBanner(context);

                ActiveLogDb.getInstance(context).incrementCloseNum(item.getId());
                // The unlike count is bumped both on the in-memory item and in UnlikeCountDb,
                // keeping the two in step.
                item.incrementUnlikeCount();
                UnlikeCountDb.getInstance(context).incrementUnlikeCount(item.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdCancel(AdItem item) {
    }
}
