/*
 * Receives the outcome of a voice unlock attempt and writes it back onto the owning
 * VoiceController. Both callbacks first return the controller to idle: done, not listening, icons
 * reset, recognizing animation stopped and hidden, and speak controls enabled. An error is then
 * reported by toast. A heard password is checked against the stored one, and on a match the
 * controller's listener is told to unlock.
 */
package com.fentalix.screensaver.view.saver.extend;

import android.view.View;
import android.widget.Toast;

import com.fentalix.controler.tools.settings.SettingsStore;
import com.fentalix.screensaver.controler.content.VoiceUnlockManager;
import com.fentalix.screensaver.controler.tools.RecognitionListener;
import com.mobvoi.streaming.ErrorCode;

final class UnlockCallback implements RecognitionListener {

	private VoiceController host;

	UnlockCallback(VoiceController controller) {
		this.host = controller;
	}
	
	@Override
	public final void onError(ErrorCode error) {
		this.host.isDone = true;
		this.host.isListening = false;
		this.host.resetIcons();
		this.host.recognizingImage.clearAnimation();
		this.host.recognizingImage.setVisibility(View.GONE);
		this.host.speakButton.setEnabled(true);
		this.host.speakBackground.setEnabled(true);
		// An error whose text starts with this prefix is shown as-is and ends handling, so the
		// backup-password check below is skipped.
		if ((error != null) && (error.toString() != null)
				&& (error.toString().startsWith("\u672a\u68c0\u6d4b\u5230\u58f0\u97f3"))) {
			Toast.makeText(this.host.context,
					error.toString(), Toast.LENGTH_LONG).show();
			return;
		}
		// A backup password of type 1 or 2 lets the user unlock without the voice service; with
		// none, the error is told and the lock stays, as no password was given
		if ((1 == SettingsStore.getInstance(this.host.context)
				.getInt("lock_voice_second_pawwword"))
				|| (2 == SettingsStore
						.getInstance(this.host.context).getInt(
								"lock_voice_second_pawwword"))) {
			if (error != null) {
				Toast.makeText(this.host.context,
						error.toString(), Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this.host.context
					.getApplicationContext(), "\u7f51\u7edc\u4e0d\u53ef\u7528\u4e14\u65e0\u5907\u7528\u5bc6\u7801\uff0c\u8bbe\u7f6e\u5907\u7528\u5bc6\u7801", Toast.LENGTH_LONG)
					.show();
		}
	}
	
	@Override
	public final void onPasswordChecked(String password) {
		this.host.isDone = true;
		this.host.isListening = false;
		this.host.resetIcons();
		this.host.recognizingImage.clearAnimation();
		this.host.recognizingImage.setVisibility(View.GONE);
		this.host.speakButton.setEnabled(true);
		this.host.speakBackground.setEnabled(true);
		if(VoiceUnlockManager.getInstance(this.host.context).checkPassword(password)){
			if(this.host.listener !=null){
				this.host.listener.onDeciphering();
			}
		}else{
			// On a mismatch the heard text is appended to the toast, so the user sees what was
			// recognised.
			Toast.makeText(this.host.context,"\u5bc6\u7801\u9519\u8bef\uff1a" + password, Toast.LENGTH_LONG).show();
		}
	}
}
