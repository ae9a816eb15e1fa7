/*
 * Confirmation dialog whose positive button calls ScreenSaverHelper.uninstallPackages with the
 * given activity. Either button closes the dialog, and the negative button does nothing else.
 */
package com.fentalix.screensaver.view.content.activity;

import android.content.Context;

import com.fentalix.screensaver.controler.content.ScreenSaverHelper;
import com.fentalix.view.tools.view.ConfirmDialog;

final class SPDetailConfirmDialog extends ConfirmDialog {

    /**
     * Kept apart from the context given to ConfirmDialog because uninstallPackages is called with
     * this activity.
     */
    private android.app.Activity activity;

    SPDetailConfirmDialog(android.app.Activity activity, Context context, String title, String message, String positiveText, String negativeText) {
        super(context, title, message, positiveText, negativeText);
        this.activity = activity;
    }

    @Override
    public void positiveEvent() {
        ScreenSaverHelper.getInstance(this.activity);
        ScreenSaverHelper.uninstallPackages(this.activity);
        dismiss();
    }

    @Override
    public void negativeEvent() {
        dismiss();
    }

}
