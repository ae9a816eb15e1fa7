/*
 * A process-wide singleton, built on the application context, that holds the current scene
 * directory path. playSound looks in that directory for the first sound file, in SOUNDS order,
 * that exists and starts. It plays through a MediaPlayer that releases itself on completion, and
 * falls back to a ToneGenerator beep when none plays.
 */
package com.fentalix.screensaver.view.saver.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;

import java.io.File;

/**
 * Holds the scene the lock screen shows and plays the unlock sound: the scene's unlock.ogg,
 * unlock.mp3 or unlock.wav, else a short system tone.
 */
public final class ScreenSaverManager {

	/**
	 * Checked in this order; the first existing file that prepares and starts is the one played.
	 */
	private static final String[] SOUNDS = {"unlock.ogg", "unlock.mp3", "unlock.wav"};
	private static ScreenSaverManager instance;

	private final Context context;
	private String scene = "";

	private ScreenSaverManager(Context context) {
		this.context = context;
	}

	public static synchronized ScreenSaverManager getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, so the singleton never holds on to an activity.
			instance = new ScreenSaverManager(context.getApplicationContext());
		}
		return instance;
	}

	public void setScene(String scene) {
		// A null scene is stored as an empty string.
		this.scene = scene == null ? "" : scene;
	}

	public String getScene() {
		return scene;
	}

	public void playSound() {
		for (String name : SOUNDS) {
			File file = new File(scene, name);
			if (file.isFile()) {
				try {
					MediaPlayer player = new MediaPlayer();
					// Plays on the system stream, so the system volume sets its loudness.
					player.setAudioStreamType(AudioManager.STREAM_SYSTEM);
					player.setDataSource(file.getAbsolutePath());
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
					player.prepare();
					player.start();
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// The tone plays at volume 80 of ToneGenerator's 0..100 scale, as the acknowledge tone for
		// 150 ms. It is reached only when no file started.
		new ToneGenerator(AudioManager.STREAM_SYSTEM, 80).startTone(ToneGenerator.TONE_PROP_ACK, 150);
	}
}
