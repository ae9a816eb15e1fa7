/*
 * Builds a dialog that lists the launcher apps from AdFileUtils.getLauncherApps, leaving out this
 * app's own package, and stores one package under the "false_desktop" key of DesktopConfig. The
 * constructor assembles the whole view tree in code and calls buildAppList. buildAppList fills
 * resolveInfos, radioGroup and scrollView, and preselects the row whose package matches the stored
 * value. confirmSelection writes the package at selectedIndex and closes the dialog. The button,
 * rows and check boxes get listener objects built with this dialog, which can reach the
 * package-private radioGroup and selectedIndex fields.
 */
package com.fentalix.screensaver.view.content.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.screensaver.controler.tools.DesktopConfig;
import com.fentalix.tool.ResourceUtil;
import com.fentalix.view.tools.settings.view.SettingsButton;
import com.fentalix.view.tools.settings.view.SettingsCheckBox;
import com.fentalix.view.tools.settings.view.SettingsStyle;
import com.fentalix.view.tools.settings.view.SettingsTextView;
import com.fentalix.view.tools.settings.view.SettingsTitleView;

import java.util.List;

public final class DesktopChooserDialog extends Dialog {

	/**
	 * Package-private, like selectedIndex, so listener classes in this package can reach it; holds
	 * one row per listed launcher app.
	 */
	RadioGroup radioGroup;
	
	private ScrollView scrollView;
	
	/**
	 * Raw list of ResolveInfo entries from getLauncherApps; row ids and selectedIndex are
	 * positions in this full list, including the skipped entry for this app's own package.
	 */
	private List resolveInfos;
	
	/**
	 * -1 means nothing is chosen yet.
	 */
	int selectedIndex = -1;
	
	// 进行确定操作
	public final void confirmSelection() {
		// The bounds check covers both the initial -1 and any index past the list, so confirming
		// with no selection leaves the dialog open and the stored value unchanged.
		if (selectedIndex >= 0 && selectedIndex < resolveInfos.size()) {
			String packageName = ((ResolveInfo) resolveInfos.get(selectedIndex)).activityInfo.applicationInfo.packageName;
			DesktopConfig.getInstance(getContext()).setValue("false_desktop", packageName);
			
			dismiss();
		}
	}

	public DesktopChooserDialog(Context context) {
		super(context);
		Window window = getWindow();
		// Must come before any content view is set on the window, because Android rejects feature
		// requests after that.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		// Replaces the window's default frame with a plain ColorDrawable, so only the content
		// panel's own background shows.
		window.setBackgroundDrawable(new ColorDrawable());
		
		LinearLayout rootLayout = new LinearLayout(getContext());
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		
		LayoutParams wrapParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rootLayout.setLayoutParams(wrapParams);
		
		// Inner panel that carries the dialog background and holds the list and the button; the
		// title sits outside it.
		LinearLayout contentLayout = new LinearLayout(getContext());
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(wrapParams);
		
		// 设置背景
		contentLayout.setBackgroundResource(SettingsStyle.dialogMessageBackground);
		contentLayout.setPadding(10, 10, 10, 10);
		
		SettingsTitleView settingsTitleView = new SettingsTitleView(getContext());
		settingsTitleView.setGravity(Gravity.CENTER);
		settingsTitleView.setPadding(0, 10, 0, 10);
		// The title goes straight into rootLayout before contentLayout is added, so it is drawn
		// above the background panel.
		rootLayout.addView(settingsTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		LayoutParams listParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		View appListView = buildAppList();
		// Measured with unspecified specs so that its full natural height is known before it is
		// placed.
		appListView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		
		// Caps the list at two thirds of the display height. For example, a 1200 px display gives
		// (1200 << 1) / 3 = 800, so a 950 px list gets height 800 and scrolls inside its
		// ScrollView; shorter lists keep wrap_content.
		if (appListView.getMeasuredHeight() > ((getWindow().getWindowManager().getDefaultDisplay().getHeight() << 1) / 3)) {
			listParams.height = (getWindow().getWindowManager().getDefaultDisplay().getHeight() << 1) / 3;
		}
		
		listParams.leftMargin = 5;
		listParams.rightMargin = 5;
		listParams.topMargin = 5;
		contentLayout.addView(appListView, listParams);
		
		SettingsButton settingsButton = new SettingsButton(getContext());
		settingsButton.setOnClickListener(new ConfirmClickListener(this));
		
		LayoutParams buttonParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buttonParams.leftMargin = 5;
		buttonParams.rightMargin = 5;
		buttonParams.bottomMargin = 5;
		buttonParams.topMargin = 5;
		contentLayout.addView(settingsButton, buttonParams);
		
		// Added without explicit params, so contentLayout keeps the wrapParams set on it earlier.
		rootLayout.addView(contentLayout);
		
		// 添加相应字串
		settingsTitleView.setText(getContext().getString(ResourceUtil.getStringId(getContext(), "settings_set_third_step")));
		settingsButton.setText(getContext().getString(ResourceUtil.getStringId(getContext(), "settings_set_origianl_home")));
		
		LayoutParams rootParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rootLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		getWindow().setContentView(rootLayout, rootParams);
	}
	

	// 构建应用列表
	private View buildAppList() {
		// Called once from the constructor; it also sets the resolveInfos and radioGroup fields
		// that confirmSelection and the listeners rely on.
		scrollView = new ScrollView(getContext());
		resolveInfos = AdFileUtils.getLauncherApps(getContext());
		radioGroup = new RadioGroup(getContext());
		radioGroup.setOrientation(LinearLayout.VERTICAL);
		radioGroup.setId(0);
		radioGroup.setFocusable(false);
		
		PackageManager packageManager = getContext().getPackageManager();
		
		for (int i = 0; i < resolveInfos.size(); i++) {
			String packageName = ((ResolveInfo) resolveInfos.get(i)).activityInfo.applicationInfo.packageName;
			
			// This app's own launcher entry is skipped, which leaves a gap in row ids because they
			// follow the unfiltered index i.
			if (packageName.equals(getContext().getPackageName())) {
				continue;
			}
			
			String label = ((ResolveInfo) resolveInfos.get(i)).activityInfo.loadLabel(packageManager).toString();
			
			// 按标签后缀过滤
			if (label.endsWith("")) {
				SettingsCheckBox settingsCheckBox = new SettingsCheckBox(getContext());
				// The check box and the row both take id i, tying each view back to its entry in
				// resolveInfos.
				settingsCheckBox.setId(i);
				settingsCheckBox.setOnClickListener(new CheckClickListener(this, settingsCheckBox));
				
				ImageView imageView = new ImageView(getContext());
				// The icon is drawn in a fixed 80 by 80 px box, stretched by FIT_XY to fill it.
				LayoutParams iconParams = new LayoutParams((MarginLayoutParams) new LayoutParams(80, 80));
				imageView.setScaleType(ScaleType.FIT_XY);
				imageView.setImageDrawable(((ResolveInfo) resolveInfos.get(i)).activityInfo
						.loadIcon(packageManager));
				
				SettingsTextView settingsTextView = new SettingsTextView(getContext());
				settingsTextView.setText(label);
				settingsTextView.setTextSize(24.0F);
				settingsTextView.setGravity(Gravity.CENTER);
				
				LinearLayout row = new LinearLayout(getContext());
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setId(i);
				row.addView(settingsCheckBox);
				row.addView(imageView, iconParams);
				row.addView(settingsTextView);
				
				row.setGravity(Gravity.CENTER_VERTICAL);
				row.setOnClickListener(new RowClickListener(this, row));
				
				radioGroup.addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
				
				// Read for every row. When the stored package matches, that row starts checked and
				// selectedIndex points at it, so confirming without a change rewrites the same
				// value.
				String desktopName = DesktopConfig.getInstance(getContext()).getValue("false_desktop");
				if (desktopName != null && desktopName.equals(packageName)) {
					settingsCheckBox.setChecked(true);
					selectedIndex = i;
				}
			}
		}
		scrollView.addView(radioGroup, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return scrollView;
	}
}
