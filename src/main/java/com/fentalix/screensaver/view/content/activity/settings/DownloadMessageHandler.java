/*
 * Handles two download results for MusicPlugIn. Message 3 puts the install text in installText,
 * and message 4 shows btnLayout again with a long failure toast. Every other code is ignored.
 */
package com.fentalix.screensaver.view.content.activity.settings;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.fentalix.tool.ResourceUtil;

/** The widget app's download on MusicPlugIn: 3 it is done (the installer opens), 4 it failed. */
final class DownloadMessageHandler extends Handler {

	private final MusicPlugIn activity;

	DownloadMessageHandler(MusicPlugIn activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 3) {
			activity.installText.setText(activity.getString(ResourceUtil.getStringId(activity, "settings_voice_dialog_install")));
		} else if (msg.what == 4) {
			// On failure the button row is made visible again.
			activity.btnLayout.setVisibility(View.VISIBLE);
			Toast.makeText(activity, activity.getString(ResourceUtil.getStringId(activity, "music_plug_in_fail")), Toast.LENGTH_LONG).show();
		}
	}
}
