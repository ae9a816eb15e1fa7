/*
 * Shows a "setting succeeded" dialog for a chosen resource and keeps one reusable toast per
 * Notifier. showSettingSuccessDialog is static and builds its whole view tree in code: a title
 * strip with a close button over a panel holding the entrance view of an entry looked up from the
 * resource's introduction text. showToast updates and re-shows the same Toast instead of stacking
 * new ones.
 */
package com.fentalix.screensaver.view.content.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.controler.tools.entry.match.Entry;
import com.fentalix.entrance.view.freedom.EntranceItem;
import com.fentalix.screensaver.controler.content.CommonResource;
import com.fentalix.tool.ResourceUtil;
import com.fentalix.weather.entry.WeatherEntry;

public class Notifier {
	private Handler handler = new Handler();
	private Runnable hideToastTask = new HideToastTask(this);
	Toast toast;

	/**
	 * 设置成功时的对话框
	 * 
	 * @param context
	 */
	public static void showSettingSuccessDialog(Context context,
			CommonResource resource) {
		int messageBackground = ResourceUtil.getDrawableId(context,
				"dialog_message_bg");
		int titleBackground = ResourceUtil.getDrawableId(context,
				"dialog_title_bg");

		// Not cancelable, so back or an outside touch does nothing; only the close button's
		// DismissListener closes it.
		Dialog dialog = new Dialog(context);
		dialog.setCancelable(false);
		Window window = dialog.getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		// An empty ColorDrawable replaces the window's default frame, so only the layout's own
		// title and message backgrounds are drawn.
		window.setBackgroundDrawable(new ColorDrawable());

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// The dialog is 90% of screen width, e.g. 1080 px gives 1080 * 9 / 10 = 972 px.
		int width = AdFileUtils.getScreenWidth(context) * 9 / 10;
		LayoutParams params = new LayoutParams(width,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		layout.setLayoutParams(params);

		// 设置头部布局结构
		RelativeLayout topLayout = new RelativeLayout(context);
		LayoutParams paramsTopLayout = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		topLayout.setBackgroundResource(titleBackground);
		topLayout.setLayoutParams(paramsTopLayout);
		// 设置头部标题
		TextView titleView = new TextView(context);
		titleView.setText("设置成功");
		titleView.setTextSize(18);
		titleView.setTextColor(context.getResources().getColor(
				ResourceUtil.getColorId(context, "color_text_2")));
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleView.setLayoutParams(titleParams);
		topLayout.addView(titleView);

		// 设置关闭按钮
		ImageView closeButton = new ImageView(context);
		closeButton.setImageResource(ResourceUtil.getDrawableId(context,
				"image_close_1"));
		RelativeLayout.LayoutParams paramsCloseButton = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsCloseButton.setMargins(0, 5, 5, 0);
		paramsCloseButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButton.setLayoutParams(paramsCloseButton);
		closeButton.setOnClickListener(new DismissListener(dialog));
		topLayout.addView(closeButton);

		layout.addView(topLayout);

		// 显示内容入口
		String id = resource.getIntroduction().substring(
				resource.getIntroduction().indexOf("_") + 1);
		// The id is the introduction text after its first underscore, e.g. "w_12" gives "12"; with
		// no underscore indexOf is -1, so the whole text is used. Only the first entry found for
		// that id is shown, and an empty result makes get(0) throw.
		WeatherEntry weatherEntry = new WeatherEntry((Entry) AdFileUtils
				.getEntries(context, id).get(0));
		weatherEntry.setIcon(((BitmapDrawable) context.getResources()
				.getDrawable(
						ResourceUtil.getDrawableId(context, "image_icon")))
				.getBitmap());
		Entry entry = AdFileUtils.createEntry(-1, weatherEntry);
		EntranceItem entranceWeatherItem = new EntranceItem(context, entry, "layout_h_entrance_over");

		RelativeLayout weatherLayout = new RelativeLayout(context);
		// Reuses the outer 90% width params, so the content panel matches the title strip's width.
		weatherLayout.setLayoutParams(params);
		weatherLayout.setBackgroundResource(messageBackground);
		RelativeLayout.LayoutParams weatherParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		weatherParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		android.view.View weatherView = entranceWeatherItem.takeView();
		weatherView.setLayoutParams(weatherParams);
		weatherLayout.addView(weatherView);
		layout.addView(weatherLayout);

		dialog.setContentView(layout);
		dialog.show();
	}

	public final void showToast(Context context, String text, int duration) {
		// Drops any pending hide task so an earlier toast's timer cannot cut this one short.
		handler.removeCallbacks(hideToastTask);

		// After the first call only the text changes; the duration passed on later calls is
		// ignored, because the toast keeps the duration from its first creation.
		if (toast != null) {
			toast.setText(text);
		} else {
			toast = Toast.makeText(context, text, duration);
		}

		toast.show();
	}
}
