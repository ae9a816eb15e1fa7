/*
 * Builds three dialogs in code that share one shape: a title strip above a message panel holding
 * text and a two-button row, 90% of screen width. The free-trial and ad-free dialogs are static,
 * create a new Dialog on each call and take a PromptDialog only for its text sizes and to hand to
 * their button listeners. showExitConfirm instead fills the instance's dialog made in the
 * constructor and passes this instance to its listeners. Subclasses supply onExitConfirmed.
 */
package com.fentalix.screensaver.view.content.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.da.wrapper.DaEngine;
import com.fentalix.tool.ResourceUtil;

/**
 * 通用对话框的定义
 */
abstract public class PromptDialog {
	/**
	 * Text sizes in scaled pixels, read both by the static builders through the passed instance
	 * and by showExitConfirm directly.
	 */
	int titleSize = 18, messageSize = 18, buttonSize = 18;
	Dialog dialog;

	public abstract void onExitConfirmed();

	/**
	 * The title feature must be requested before any content is set, so it is done here, before
	 * showExitConfirm calls setContentView on this dialog.
	 */
	public PromptDialog(Context context) {
		dialog = new Dialog(context);
		Window window = dialog.getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawable(new ColorDrawable());
	}

	/**
	 * 询问是否免费试用的对话框
	 */
	static void showFreeTrialDialog(PromptDialog promptDialog,
			Context context, String pkgName) {
		int messageBackground = ResourceUtil.getDrawableId(context,
				"dialog_message_bg");
		int titleColor = context.getResources().getColor(
				ResourceUtil.getColorId(context, "dialog_title_color"));
		int titleBackground = ResourceUtil.getDrawableId(context,
				"dialog_title_bg");
		int messageColor = context.getResources().getColor(
				ResourceUtil.getColorId(context, "dialog_message_color"));
		int buttonColor = context.getResources().getColor(
				ResourceUtil.getColorId(context, "color_text_1"));
		int buttonBackground = ResourceUtil.getDrawableId(context,
				"button_1_bg");

		// A separate Dialog, not the instance's dialog, so this prompt can appear without touching
		// the exit dialog's content.
		Dialog trialDialog = new Dialog(context);
		Window window = trialDialog.getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawable(new ColorDrawable());

		// 定义第一层布局
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		// Same 90% width rule as the exit dialog, but read from the screen size through
		// AdFileUtils rather than from an Activity.
		int width = AdFileUtils.getScreenWidth(context) * 9 / 10;
		LayoutParams params = new LayoutParams(width,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		linearLayout.setLayoutParams(params);

		LinearLayout titleLayout = new LinearLayout(context);
		LayoutParams linearParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		titleLayout.setBackgroundResource(titleBackground);

		TextView titleView = new TextView(context, null);
		titleView.setTextSize(promptDialog.titleSize);
		titleView.setTextColor(titleColor);
		titleView.setText("免费试用？");
		titleView.setPadding(0, 0, 0, 10);
		titleView.setGravity(Gravity.CENTER);
		titleLayout.addView(titleView, linearParams);

		TextView messageView = new TextView(context);
		messageView.setText("不想付积分，要不要先免费试用一下？");
		messageView.setTextColor(messageColor);
		messageView.setTextSize(promptDialog.messageSize);
		messageView.setGravity(Gravity.CENTER_VERTICAL);
		messageView.setPadding(10, 5, 10, 5);

		LinearLayout buttonLayout = new LinearLayout(context);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setPadding(10, 20, 10, 20);

		Button negativeButton = new Button(context, null);
		negativeButton.setTextSize(promptDialog.buttonSize);
		negativeButton.setTextColor(buttonColor);
		negativeButton.setBackgroundResource(buttonBackground);
		negativeButton.setText("否");
		// The decline listener gets the package name and context; the accept listener below gets
		// neither package name.
		negativeButton.setOnClickListener(new TrialDeclineListener(
				promptDialog, trialDialog, context, pkgName));

		Button positiveButton = new Button(context, null);
		positiveButton.setTextSize(promptDialog.buttonSize);
		positiveButton.setTextColor(buttonColor);
		positiveButton.setBackgroundResource(buttonBackground);
		positiveButton.setText("是");
		positiveButton.setOnClickListener(new TrialAcceptListener(
				promptDialog, trialDialog, context));

		// The positive button is added first, so "是" sits on the left and "否" on the right.
		buttonLayout.addView(positiveButton);
		buttonLayout.addView(negativeButton);
		// Once added, each button holds LinearLayout.LayoutParams made by buttonLayout, which the
		// casts below depend on; they must follow addView. Equal weights split the row in half,
		// and the 10 px left margin lands on the positive button, which is first in the row.
		buttonLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		((LinearLayout.LayoutParams) negativeButton.getLayoutParams()).weight = 1.0f;
		((LinearLayout.LayoutParams) positiveButton.getLayoutParams()).weight = 1.0f;
		((LinearLayout.LayoutParams) positiveButton.getLayoutParams()).leftMargin = 10;

		linearLayout.addView(titleLayout);
		// 定义第二层布局
		LinearLayout messagePanel = new LinearLayout(context);
		messagePanel.setOrientation(LinearLayout.VERTICAL);
		messagePanel.setLayoutParams(params);
		messagePanel.setBackgroundResource(messageBackground);
		messagePanel.addView(messageView);
		messagePanel.addView(buttonLayout);
		messagePanel.setPadding(10, 10, 10, 10);
		linearLayout.addView(messagePanel);

		// The outer params are passed again here because the window, not a parent layout, sizes
		// the root view.
		trialDialog.setContentView(linearLayout, params);
		trialDialog.show();
	}

	/**
	 * 询问是否下载免费无广告版的对话框
	 */
	static void showAdFreeVersionDialog(PromptDialog promptDialog,
			Context context, String pkgName) {
		int messageBackground = ResourceUtil.getDrawableId(context,
				"dialog_message_bg");
		int titleColor = context.getResources().getColor(
				ResourceUtil.getColorId(context, "dialog_title_color"));
		int titleBackground = ResourceUtil.getDrawableId(context,
				"dialog_title_bg");
		int buttonColor = context.getResources().getColor(
				ResourceUtil.getColorId(context, "color_text_1"));
		int buttonBackground = ResourceUtil.getDrawableId(context,
				"button_1_bg");
		int messageColor = context.getResources().getColor(
				ResourceUtil.getColorId(context, "dialog_message_color"));

		// Same structure as the free-trial dialog; only the texts and button listeners differ.
		Dialog adFreeDialog = new Dialog(context);
		Window window = adFreeDialog.getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawable(new ColorDrawable());

		// 定义第一层布局
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		int width = AdFileUtils.getScreenWidth(context) * 9 / 10;
		LayoutParams params = new LayoutParams(width,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		linearLayout.setLayoutParams(params);

		LinearLayout titleLayout = new LinearLayout(context);
		LayoutParams linearParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		titleLayout.setBackgroundResource(titleBackground);

		TextView titleView = new TextView(context, null);
		titleView.setTextSize(promptDialog.titleSize);
		titleView.setTextColor(titleColor);
		titleView.setText("绿色版本？");
		titleView.setPadding(0, 0, 0, 10);
		titleView.setGravity(Gravity.CENTER);
		titleLayout.addView(titleView, linearParams);

		TextView messageView = new TextView(context);
		messageView.setText("下载免费无广告版？");
		messageView.setTextColor(messageColor);
		messageView.setTextSize(promptDialog.messageSize);
		messageView.setGravity(Gravity.CENTER_VERTICAL);
		messageView.setPadding(10, 5, 10, 5);

		LinearLayout buttonLayout = new LinearLayout(context);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setPadding(10, 20, 10, 20);

		Button negativeButton = new Button(context, null);
		negativeButton.setTextSize(promptDialog.buttonSize);
		negativeButton.setTextColor(buttonColor);
		negativeButton.setBackgroundResource(buttonBackground);
		negativeButton.setText("否");
		negativeButton.setOnClickListener(new AdFreeDeclineListener(
				promptDialog, adFreeDialog));

		Button positiveButton = new Button(context, null);
		positiveButton.setTextSize(promptDialog.buttonSize);
		positiveButton.setTextColor(buttonColor);
		positiveButton.setBackgroundResource(buttonBackground);
		positiveButton.setText("是");
		// Only the download listener receives the package name; the decline listener gets just the
		// two dialog references.
		positiveButton.setOnClickListener(new AdFreeDownloadListener(
				promptDialog, adFreeDialog, pkgName, context));

		buttonLayout.addView(positiveButton);
		buttonLayout.addView(negativeButton);
		buttonLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		((LinearLayout.LayoutParams) negativeButton.getLayoutParams()).weight = 1.0f;
		((LinearLayout.LayoutParams) positiveButton.getLayoutParams()).weight = 1.0f;
		((LinearLayout.LayoutParams) positiveButton.getLayoutParams()).leftMargin = 10;

		linearLayout.addView(titleLayout);
		// 定义第二层布局
		LinearLayout messagePanel = new LinearLayout(context);
		messagePanel.setOrientation(LinearLayout.VERTICAL);
		messagePanel.setLayoutParams(params);
		messagePanel.setBackgroundResource(messageBackground);
		messagePanel.addView(messageView);
		messagePanel.addView(buttonLayout);
		messagePanel.setPadding(10, 10, 10, 10);
		linearLayout.addView(messagePanel);

		adFreeDialog.setContentView(linearLayout, params);
		adFreeDialog.show();
	}

	/**
	 * Needs an Activity as context, because the width is read from its window manager; any other
	 * Context fails at the cast.
	 */
	public final void showExitConfirm(Context context, View messageView,
			String pkgName) {
		int messageBackground = ResourceUtil.getDrawableId(context,
				"dialog_message_bg");
		int titleColor = context.getResources().getColor(
				ResourceUtil.getColorId(context, "dialog_title_color"));
		int titleBackground = ResourceUtil.getDrawableId(context,
				"dialog_title_bg");
		int buttonColor = context.getResources().getColor(
				ResourceUtil.getColorId(context, "color_text_1"));
		int buttonBackground = ResourceUtil.getDrawableId(context,
				"button_1_bg");

		// 定义第一层布局
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		// 90% of the display width, e.g. 720 px gives 648 px, reused for the message view's
		// minimum height below.
		int width = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getWidth() * 9 / 10;
		LayoutParams params = new LayoutParams(width,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		linearLayout.setLayoutParams(params);

		LinearLayout titleLayout = new LinearLayout(context);
		LayoutParams linearParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		titleLayout.setBackgroundResource(titleBackground);

		TextView titleView = new TextView(context, null);
		titleView.setTextSize(titleSize);
		titleView.setTextColor(titleColor);
		titleView.setText("确定退出吗？");
		titleView.setPadding(0, 0, 0, 10);
		titleView.setGravity(Gravity.CENTER);
		titleLayout.addView(titleView, linearParams);

		LinearLayout buttonLayout = new LinearLayout(context);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setPadding(10, 20, 10, 20);

		Button positiveButton = new Button(context, null);
		positiveButton.setTextSize(buttonSize);
		positiveButton.setTextColor(buttonColor);
		positiveButton.setBackgroundResource(buttonBackground);
		positiveButton.setText("退出");
		// Set only when a package name is given and the engine is in mode one; a null pkgName
		// always gives false.
		boolean isNeedClearService = pkgName != null
				&& DaEngine.getInstance(context).isModeOne();
		positiveButton.setOnClickListener(new ExitClickListener(this,
				isNeedClearService, context, pkgName));

		Button negativeButton = new Button(context, null);
		negativeButton.setTextSize(buttonSize);
		negativeButton.setTextColor(buttonColor);
		negativeButton.setBackgroundResource(buttonBackground);
		negativeButton.setText("取消");
		negativeButton.setOnClickListener(new CancelClickListener(this));

		// "退出" goes first on the left; here the left margin is put on the second button, so it
		// spaces the two apart.
		buttonLayout.addView(positiveButton);
		buttonLayout.addView(negativeButton);
		buttonLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout.LayoutParams positiveParams = (LinearLayout.LayoutParams) positiveButton
				.getLayoutParams();
		positiveParams.weight = 1.0f;
		LinearLayout.LayoutParams negativeParams = (LinearLayout.LayoutParams) negativeButton
				.getLayoutParams();
		negativeParams.weight = 1.0f;
		negativeParams.leftMargin = 10;

		linearLayout.addView(titleLayout);
		// 定义第二层布局
		LinearLayout messagePanel = new LinearLayout(context);
		messagePanel.setOrientation(LinearLayout.VERTICAL);
		messagePanel.setLayoutParams(params);
		messagePanel.setBackgroundResource(messageBackground);
		// The message view is optional; with null the panel holds only the button row.
		if (messageView != null) {
			messageView.setBackgroundDrawable(new ColorDrawable());
			// A view can have only one parent and addView throws if it already has one, so it is
			// detached first; this lets the caller pass the same view on repeated calls.
			ViewGroup viewGroup = (ViewGroup) messageView.getParent();
			if (viewGroup != null) {
				viewGroup.removeView(messageView);
			}

			// Minimum height is one seventh of the dialog width, e.g. 648 / 7 = 92 px.
			messageView.setMinimumHeight(width / 7);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER;
			messagePanel.addView(messageView, layoutParams);
		}

		messagePanel.addView(buttonLayout);
		messagePanel.setPadding(10, 10, 10, 10);

		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
				width, LayoutParams.WRAP_CONTENT);
		linearLayoutParams.gravity = Gravity.CENTER;
		linearLayout.addView(messagePanel, linearLayoutParams);

		// Repeated calls replace the content of the same dialog rather than create a new one.
		dialog.setContentView(linearLayout, params);
		// The cancel listener gets the message panel, which holds the caller's message view after
		// it has been re-parented above.
		dialog.setOnCancelListener(new ExitCancelListener(this, messagePanel));
		dialog.show();
	}
}
