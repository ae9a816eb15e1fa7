/*
 * Settings menu inflated from a layout with six button rows. Five rows route through onClick,
 * which starts the matching activity or triggers an update check; the about row has its own
 * AboutClickListener. The constructor also decides whether the update row is shown, and casts the
 * context to Activity, so the menu must be created from an Activity.
 */
package com.fentalix.screensaver.view.content.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fentalix.controler.tools.entry.channel.ChannelUtils;
import com.fentalix.da.wrapper.DaEngine;
import com.fentalix.da.wrapper.SwitcherManager;
import com.fentalix.screensaver.controler.content.ScreenUpdateController;
import com.fentalix.screensaver.view.content.activity.FeedbackActivity;
import com.fentalix.screensaver.view.content.activity.HelpProject;
import com.fentalix.screensaver.view.content.activity.PasswordSettingsActivity;
import com.fentalix.screensaver.view.content.activity.SettingsInitActivity;
import com.fentalix.tool.ResourceUtil;

public class SettingHindMenu extends LinearLayout implements View.OnClickListener {
	Context context;
	private LinearLayout aboutButton, initButton, passwordButton,
			feedbackButton, helpButton, updateButton;

	public SettingHindMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		LayoutInflater inflater = LayoutInflater.from(this.context);
		// Inflated with no parent, so the layout's root params are lost and full-size params are
		// set by hand below.
		View menuView = inflater.inflate(ResourceUtil.getLayoutId(this.context,
				"layout_operation_btn"), null);// 加载布局
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);
		menuView.setLayoutParams(layoutParams);

		aboutButton = (LinearLayout) menuView.findViewById(ResourceUtil.getViewId(
				this.context, "btn_layout_about"));
		// About has its own listener, so onClick's about branch does nothing.
		aboutButton
				.setOnClickListener(new AboutClickListener(SettingHindMenu.this));

		initButton = (LinearLayout) menuView.findViewById(ResourceUtil.getViewId(
				this.context, "btn_layout_init"));
		initButton.setOnClickListener(this);

		passwordButton = (LinearLayout) menuView.findViewById(ResourceUtil.getViewId(
				this.context, "btn_layout_password"));
		passwordButton.setOnClickListener(this);

		feedbackButton = (LinearLayout) menuView.findViewById(ResourceUtil.getViewId(
				this.context, "btn_layout_feedback"));
		feedbackButton.setOnClickListener(this);

		helpButton = (LinearLayout) menuView.findViewById(ResourceUtil.getViewId(
				this.context, "btn_layout_help"));
		helpButton.setOnClickListener(this);

		updateButton = (LinearLayout) menuView.findViewById(ResourceUtil.getViewId(
				this.context, "btn_layout_update"));
		updateButton.setOnClickListener(this);

		// The update row is hidden unless the use mode is 3 or the package is one of two specific
		// names; even then it stays hidden on the official channel or when free use is enabled.
		if (DaEngine.getInstance(this.context).getUseMode() != 3
				&& !((Activity) this.context).getApplication().getPackageName()
						.equals("com.fentalix.screensaver.publish")
				&& !((Activity) this.context).getPackageName().equals(
						"com.fentalix.screensaver.lafeng")) {
			updateButton.setVisibility(View.GONE);
		} else {
			if (ChannelUtils.isOfficialChannel() || SwitcherManager.getInstance(this.context).hasFreeUse()) {
				updateButton.setVisibility(View.GONE);
			} else {// 非官方渠道才能对应用升级检查
				updateButton.setVisibility(View.VISIBLE);
			}
		}

		addView(menuView);
	}

	@Override
	public void onClick(View v) {
		// Branches compare view identity against the fields found in the constructor, so only
		// these exact rows are matched.
		if (v == initButton) {
			Intent intent = new Intent(context, SettingsInitActivity.class);
			context.startActivity(intent);
		} else if (v == passwordButton) {
			Intent i = new Intent();
			i.setClass(context, PasswordSettingsActivity.class);
			context.startActivity(i);
		} else if (v == aboutButton) {
			// 关于按钮由其自身的监听器处理
		} else if (v == feedbackButton) {
			Intent i = new Intent();
			i.setClass(context, FeedbackActivity.class);
			context.startActivity(i);
		} else if (helpButton == v) {
			Intent intent = new Intent(context, HelpProject.class);
			context.startActivity(intent);
		} else if (updateButton == v) {
			Toast.makeText(
					context,
					context.getResources()
							.getString(
									ResourceUtil
											.getStringId(
													context,
													"toast_about_check_lastest_version")),
					Toast.LENGTH_SHORT).show();
			// Reachable only when the constructor left the update row visible.
			ScreenUpdateController.getInstance(context).setAutoUpdate(false);
		}
	}
}
