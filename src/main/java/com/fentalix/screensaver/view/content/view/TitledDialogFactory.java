/*
 * Builds a non-cancelable Android Dialog that stacks a caller-supplied title view above an
 * optional content view, inside a vertical container 90% of the screen wide. createTitledDialog
 * looks up two background drawables by name. It wraps the title in a centered row with the title
 * background and, when content is non-null, wraps the content in a padded panel with the message
 * background. The finished container becomes the dialog's content view, and showing the dialog is
 * left to the caller.
 */
package com.fentalix.screensaver.view.content.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.tool.ResourceUtil;

public final class TitledDialogFactory {
	
    public static Dialog createTitledDialog(Context context, View titleView, View content) {
        int backGroundId = ResourceUtil.getDrawableId(context,"dialog_message_bg");
        int titleBackground = ResourceUtil.getDrawableId(context,"dialog_title_bg");
        Dialog dialog = new Dialog(context);
        // The back key does not dismiss this dialog, so the caller has to dismiss it.
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        // The no-title feature has to be requested before setContentView, which runs last here.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // A no-argument ColorDrawable is transparent, so only the container backgrounds show.
        window.setBackgroundDrawable(new ColorDrawable());

        LinearLayout viewContainer = new LinearLayout(context);
        viewContainer.setOrientation(LinearLayout.VERTICAL);
        int dialogWidth = AdFileUtils.getScreenWidth(context);
        // the dialog takes 90% of the screen width
        dialogWidth = dialogWidth * 9 / 10;
        // For a 1080 px wide screen this gives 1080 * 9 / 10 = 972. The same params object is
        // later given to the content panel as well.
        LayoutParams params = new LayoutParams(dialogWidth, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        viewContainer.setLayoutParams(params);

        LinearLayout titleContainer = new LinearLayout(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        titleContainer.setBackgroundResource(titleBackground);
        titleContainer.setGravity(Gravity.CENTER);
        titleContainer.addView(titleView, layoutParams);
        viewContainer.addView(titleContainer);

        if (null != content) {
            LinearLayout contentContainer = new LinearLayout(context);
            contentContainer.setOrientation(LinearLayout.VERTICAL);
            contentContainer.setLayoutParams(params);
            contentContainer.setBackgroundResource(backGroundId);

            content.setBackgroundDrawable(new ColorDrawable());
			contentContainer.setPadding(10, 10, 10, 10);
            // detach the content from any previous parent before adding it here
            ViewGroup parent = (ViewGroup) content.getParent();
            // A view can have only one parent, so adding it while it is still attached elsewhere
            // would throw.
            if (parent != null)
                parent.removeView(content);

            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            contentParams.gravity = Gravity.CENTER;
			// The minimum height is one seventh of the dialog width, for example 972 / 7 = 138 px.
			content.setMinimumHeight(dialogWidth / 7);
            contentContainer.addView(content, contentParams);

            viewContainer.addView(contentContainer);
        }

        dialog.setContentView(viewContainer);
        return dialog;
    }
}
