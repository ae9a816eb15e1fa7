/*
 * Tracks a user switch for the player widget in the widget_info preferences and reports whether
 * that widget still exists. The switch defaults to on. A stored widgetId of -1 means no widget is
 * recorded, and turning the switch on in that state opens DaWidgetActivity.
 */
package com.fentalix.entrance.tools;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.fentalix.tool.view.DaWidgetActivity;

import java.util.List;

public final class WidgetPlayerSwitch {

	/**
	 * 获取播放器小插件的开关状态
	 * 
	 * @param context
	 * @return -1.开关关闭或卸载小插件 | 1 小插件已打开
	 */
	public static int getPlayerSwitchState(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				"widget_info", Context.MODE_PRIVATE);
		// The result is 1 only when the switch is on, a widget id is stored and AppWidgetManager
		// still has info for that id; every other case returns -1.
		int widgetId = settings.getInt("widgetId", -1);
		boolean switchOpen = settings.getBoolean("player_switch", true);
		if (!switchOpen) {
			return -1;
		} else {
			if (widgetId != -1) {
				AppWidgetManager widgetManager = AppWidgetManager
						.getInstance(context);
				AppWidgetProviderInfo appWidgetInfo = widgetManager
						.getAppWidgetInfo(widgetId);
				if (appWidgetInfo != null) {
					return 1;
				} else {
					return -1;
				}
			}
		}

		return -1;
	}

	/**
	 * 设置播放器小插件显示或隐藏
	 * 
	 * @param context
	 *            上下文
	 */
	public static void setPlayerSwitch(Context context, boolean open) {
		SharedPreferences settings = context.getSharedPreferences(
				"widget_info", Context.MODE_PRIVATE);
		if (open) {
			int widgetId = settings.getInt("widgetId", -1);
			if (widgetId == -1) {
				Intent widgetConfigIntent = new Intent();
				widgetConfigIntent.setClass(context, DaWidgetActivity.class);
				widgetConfigIntent.putExtra("widget_entry_id",
						"asset_ttplayer_entrys.xml");
				context.startActivity(widgetConfigIntent);

			}
		}

		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("player_switch", open);
		// commit writes synchronously, so the new value can be read as soon as this method
		// returns.
		editor.commit();
	}

	/**
	 * 判断是否安装了播放器小插件
	 * 
	 * @param context
	 * @return 0：安装了 2：未安装
	 */
	public static int checkTtpodWidgetInstalled(Context context) {
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		List<AppWidgetProviderInfo> infos = widgetManager
				.getInstalledProviders();
		// Returns 0 at the first installed provider whose string form contains the package name,
		// and 2 when none does.
		for (AppWidgetProviderInfo info : infos) {
			if(info.toString().contains("com.sds.android.ttpod")){
				return 0;
			}
		}
		return 2;
	}
}
