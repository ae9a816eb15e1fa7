/*
 * Asks whether to install the voice app and runs its download. The cancel button finishes the
 * activity. The install button disables itself, reveals the progress area and starts a download
 * with this activity as the callback. The callbacks go through show, which posts every view update
 * to the UI thread. A failed download re-enables the button, and onInstall closes the screen.
 */
package com.fentalix.screensaver.view.content.activity.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentalix.controler.tools.download.DownloadCallback;
import com.fentalix.controler.tools.download.DownloadFactory;
import com.fentalix.controler.tools.download.DownloadTask;
import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.tool.ResourceUtil;

import java.io.InputStream;

/**
 * Asks to install the voice app (com.mobvoi.baiding) that the voice lock needs: install downloads
 * it with its progress shown and opens the installer; once it is installed the screen closes.
 */
public class LoadVoiceInstall extends Activity implements View.OnClickListener, DownloadCallback {

	/**
	 * The download address used for every install click.
	 */
	static final String VOICE_APK = "http://203.0.113.10/EntranceReturn/files/apk/voice_assistant.apk";

	private View installButton;
	private View cancelButton;
	private View progressLayout;
	private ProgressBar progressBar;
	private TextView progressText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "layout_dialog_voice_install"));
		TextView message = (TextView) findViewById(ResourceUtil.getViewId(this, "dialog_voice_install_text_message"));
		// Network type 2 picks the _wifi message string; any other type picks the _3g one.
		message.setText(ResourceUtil.getStringId(this, AdFileUtils.getNetworkType(this) == 2
				? "settings_voice_dialog_message_wifi" : "settings_voice_dialog_message_3g"));
		installButton = findViewById(ResourceUtil.getViewId(this, "dialog_voice_install_layout_connect"));
		installButton.setOnClickListener(this);
		cancelButton = findViewById(ResourceUtil.getViewId(this, "dialog_voice_install_layout_disconnect"));
		cancelButton.setOnClickListener(this);
		progressLayout = findViewById(ResourceUtil.getViewId(this, "dialog_voice_install_layout"));
		progressBar = (ProgressBar) findViewById(ResourceUtil.getViewId(this, "dialog_voice_install_pro"));
		progressText = (TextView) findViewById(ResourceUtil.getViewId(this, "dialog_voice_install_text"));
		// The progress area stays hidden until the install button is pressed.
		progressLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v == cancelButton) {
			finish();
		} else if (v == installButton) {
			// Disabling the button keeps a second click from starting a second download while one
			// is running.
			installButton.setEnabled(false);
			progressLayout.setVisibility(View.VISIBLE);
			show(0, getString(ResourceUtil.getStringId(this, "settings_voice_dialog_perpare_wifi")));
			// A new download is created from the factory on each click that gets past the disabled
			// button.
			com.fentalix.controler.tools.download.MultiFunDownload download = DownloadFactory.getInstance(this).createDownload(VOICE_APK);
			download.setCallback(this);
			download.start();
		}
	}

	/**
	 * Posts every update through runOnUiThread, so callbacks from any thread can call it and the
	 * views are only touched on the UI thread.
	 */
	private void show(final int progress, final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressBar.setProgress(progress);
				progressText.setText(text);
			}
		});
	}

	@Override
	public void onDownloadOver(int result, DownloadTask task, InputStream in) {
		// A result of 0 fills the bar to 100 and shows the install text; any other value resets
		// the bar to 0.
		if (result == 0) {
			show(100, getString(ResourceUtil.getStringId(this, "settings_voice_dialog_install")));
		} else {
			show(0, getString(ResourceUtil.getStringId(this, "settings_voice_dialog_download_failed")));
			// Only the failure branch re-enables the button, so a retry is only possible after a
			// failure.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					installButton.setEnabled(true);
				}
			});
		}
	}

	@Override
	public void onDownloadPause(DownloadTask task) {
	}

	@Override
	public void onDownloadRefresh(DownloadTask task, int progress) {
		// The text is the raw progress with a percent sign, for example 42 gives "42%".
		show(progress, progress + "%");
	}

	@Override
	public void onDownloadStart(DownloadTask task) {
	}

	@Override
	public void onStartActivity(DownloadTask task) {
	}

	/** The voice app is installed: back to the settings, where the voice row can be chosen. */
	@Override
	public void onInstall(DownloadTask task) {
		finish();
	}
}
