package com.fentalix.tool.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;
import com.fentalix.controler.tools.entry.ads.AdDownloadHandler;
import com.fentalix.controler.tools.entry.ads.AdInfo;
import com.fentalix.controler.tools.entry.ads.AdResultCallback;
import com.fentalix.controler.tools.entry.util.AdFileUtils;

import java.io.InputStream;

/**
 * A screen that offers an app for download: requestData fetches the app's info (the ad server's
 * getAd.xml), setButtonText makes a button that downloads and installs it, with its text telling
 * the state. With setWifiDown the download starts by itself on Wi-Fi. The hooks tell the screen
 * (onDownloadOver: 0 done, 13 failed), onInstall when the app is installed.
 */
public class BaseDetailDaActivity extends Activity implements DownloadListener, AdResultCallback {

	private AdDownloadHandler handler;
	private AdInfo adInfo;
	private DownloadListener extraListener;
	private boolean wifiDown;
	private RelativeLayout button;
	private TextView buttonText;
	private boolean downloading;
	private boolean downloaded;
	private BroadcastReceiver installReceiver;

	/** An extra listener told of the download too (may be null). */
	public void setDownloadListener(DownloadListener listener, Context context) {
		this.extraListener = listener;
	}

	public void setWifiDown(boolean wifiDown, Context context) {
		this.wifiDown = wifiDown;
	}

	/** Fetches the info of the app of the ad id. */
	public void requestData(String adId, Context context) {
		handler = new AdDownloadHandler(context.getApplicationContext());
		handler.requestAd(adId, this);
	}

	public void setButtonText(RelativeLayout layout, TextView text, Context context) {
		this.button = layout;
		this.buttonText = text;
		showState("Install");
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClick();
				if (downloaded) {
					handler.installCachedApk();
				} else {
					startDownload();
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		installReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String added = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
				if (adInfo != null && adInfo.getPackageName() != null && adInfo.getPackageName().equals(added)) {
					onInstall();
				}
			}
		};
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		registerReceiver(installReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(installReceiver);
	}

	@Override
	public void onResult(AdInfo info, AdDownloadHandler adHandler) {
		this.adInfo = info;
		if (info != null && wifiDown && AdFileUtils.getNetworkType(this) == 2) {
			startDownload();
		}
	}

	private void startDownload() {
		if (downloading || handler == null || adInfo == null) {
			if (adInfo == null) {
				showState("Unavailable");
			}
			return;
		}
		downloading = true;
		handler.startDownload(this);
	}

	private void showState(final String text) {
		if (buttonText != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					buttonText.setText(text);
				}
			});
		}
	}

	@Override
	public final void onDownloadOver(int result, DownloadTask task, InputStream in) {
		downloading = false;
		downloaded = result == 0;
		showState(result == 0 ? "Install" : "Retry");
		if (extraListener != null) {
			extraListener.onDownloadOver(result, task, in);
		}
		onDownloadOver(result);
	}

	@Override
	public final void onDownloadPause(DownloadTask task) {
		if (extraListener != null) {
			extraListener.onDownloadPause(task);
		}
		onDownloadPause();
	}

	@Override
	public final void onDownloadRefresh(DownloadTask task, int progress) {
		showState(progress + "%");
		if (extraListener != null) {
			extraListener.onDownloadRefresh(task, progress);
		}
		onDownloadRefresh(progress);
	}

	@Override
	public final void onDownloadStart(DownloadTask task) {
		showState("0%");
		if (extraListener != null) {
			extraListener.onDownloadStart(task);
		}
		onDownloadStart();
	}

	/** The button was pressed (before the download or install it starts). */
	public void onButtonClick() {
	}

	public void onDownloadStart() {
	}

	public void onDownloadPause() {
	}

	public void onDownloadRefresh(int percent) {
	}

	/** 0: downloaded (the installer is opened), 13: the download failed. */
	public void onDownloadOver(int result) {
	}

	/** The app was installed. */
	public void onInstall() {
	}
}
