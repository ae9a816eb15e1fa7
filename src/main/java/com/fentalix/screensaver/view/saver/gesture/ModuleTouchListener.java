/*
 * A single callback made when the gesture ends. Implementers must accept a null intent and then
 * start nothing.
 */
package com.fentalix.screensaver.view.saver.gesture;

import android.content.Intent;

/**
 * Told when the gesture is complete; the intent is what the hit area opens (null: only unlock).
 */
public interface ModuleTouchListener {
	void onPostUnlock(Intent intent);
}
