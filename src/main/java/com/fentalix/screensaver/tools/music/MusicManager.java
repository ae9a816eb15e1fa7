/*
 * Holds one application-wide instance that reacts to storage events. On ejection it sends a pause
 * key press to whichever player holds the media keys, while the start of a scan is only logged.
 * Nothing is kept between calls except the application context.
 */
package com.fentalix.screensaver.tools.music;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;

/**
 * The music that the lock screen's music panel controls lives on the phone's storage: when that
 * storage is taken away the player is paused (its songs are gone); a media scan (the song library
 * being rebuilt) is only noted.
 */
public final class MusicManager {
	private static MusicManager instance;
	private final Context context;

	private MusicManager(Context context) {
		this.context = context;
	}

	public static synchronized MusicManager getInstance(Context context) {
		if (instance == null) {
			// The application context is kept so the singleton does not hold on to the caller's
			// activity.
			instance = new MusicManager(context.getApplicationContext());
		}
		return instance;
	}

	/** The storage is being removed: the player that holds the media keys is paused. */
	public void onMediaEject() {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		long now = SystemClock.uptimeMillis();
		// One full press is a down event followed by an up event, both stamped with the same
		// single uptime reading.
		audio.dispatchMediaKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE, 0));
		audio.dispatchMediaKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PAUSE, 0));
		Log.i("MusicManager", "media ejected: player paused");
	}

	/** The media scanner started: the song library is being rebuilt. */
	public void onMediaScanStarted() {
		Log.i("MusicManager", "media scan started");
	}
}
