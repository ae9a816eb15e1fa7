package com.fentalix.tool.view;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fentalix.controler.tools.entry.EntryManager;
import com.fentalix.controler.tools.entry.match.Entry;
import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.tool.ResourceUtil;

import java.util.List;

/**
 * Records the music player's lock screen widget (its id in "widget_info" under "widgetId"), which
 * the music plug-in shows. While the player (com.sds.android.ttpod) is not installed, the screen
 * offers it from its entry list (extra "widget_entry_id").
 */
public class DaWidgetActivity extends Activity {

	public static final String PLAYER_PACKAGE = "com.sds.android.ttpod";
	private static final int HOST_ID = 1024;
	private static final int REQUEST_BIND = 1;

	private int pendingWidgetId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "mobi_h_activity_ttplayer"));
		String entryId = getIntent().getStringExtra("widget_entry_id");
		if (entryId == null) {
			entryId = "asset_ttplayer_entrys.xml";
		}
		TextView text = (TextView) findViewById(ResourceUtil.getViewId(this, "ttplayer_text"));
		View button = findViewById(ResourceUtil.getViewId(this, "ttplayer_button"));
		// the download uses mobile data: say so off Wi-Fi
		findViewById(ResourceUtil.getViewId(this, "ttplayer_image_liuliang"))
				.setVisibility(AdFileUtils.getNetworkType(this) == 2 ? View.GONE : View.VISIBLE);
		List entries = EntryManager.getInstance(this).loadEntries(entryId, 1);
		if (entries != null && !entries.isEmpty()) {
			final Entry entry = (Entry) entries.get(0);
			text.setText(entry.getText());
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EntryManager.getInstance(DaWidgetActivity.this).launchEntry(DaWidgetActivity.this, entry);
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (pendingWidgetId == -1) {
			bindWidget();
		}
	}

	/** Binds the player's widget if the player is installed; the user may be asked to allow it. */
	private void bindWidget() {
		AppWidgetManager manager = AppWidgetManager.getInstance(this);
		AppWidgetProviderInfo provider = null;
		for (AppWidgetProviderInfo info : manager.getInstalledProviders()) {
			if (info.provider != null && PLAYER_PACKAGE.equals(info.provider.getPackageName())) {
				provider = info;
				break;
			}
		}
		if (provider == null) {
			return;
		}
		int widgetId = new AppWidgetHost(this, HOST_ID).allocateAppWidgetId();
		if (manager.bindAppWidgetIdIfAllowed(widgetId, provider.provider)) {
			record(widgetId);
		} else {
			pendingWidgetId = widgetId;
			Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, provider.provider);
			startActivityForResult(intent, REQUEST_BIND);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_BIND) {
			if (resultCode == RESULT_OK) {
				record(pendingWidgetId);
			} else {
				new AppWidgetHost(this, HOST_ID).deleteAppWidgetId(pendingWidgetId);
				finish();
			}
			pendingWidgetId = -1;
		}
	}

	private void record(int widgetId) {
		getSharedPreferences("widget_info", Context.MODE_PRIVATE).edit().putInt("widgetId", widgetId).commit();
		finish();
	}
}
