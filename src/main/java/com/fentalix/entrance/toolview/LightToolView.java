/*
 * A tool slot that reads and writes the system brightness setting. The label shows it as a percent
 * of 255, and each tap moves it to the next preset.
 */
package com.fentalix.entrance.toolview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

/**
 * Screen brightness: shows the brightness; a tap steps it through low, medium and full. Where the
 * app may not change system settings yet, a tap opens the screen that allows it.
 */
public class LightToolView extends ToolView {
	private static final int[] LEVELS = { 30, 130, 255 };

	public LightToolView(Context context) {
		super(context);
		show(Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, LEVELS[1]));
	}

	private void show(int level) {
		// Integer math: 130 * 100 / 255 = 50 percent.
		label.setText("Brightness: " + (level * 100 / 255) + "%");
	}

	@Override
	public void onClick(View view) {
		int current = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, LEVELS[1]);
		// Picks the first preset above the current value and wraps to 30: 130 goes to 255, 200
		// goes to 255, and 255 goes to 30.
		int next = LEVELS[0];
		for (int level : LEVELS) {
			if (level > current) {
				next = level;
				break;
			}
		}
		try {
			Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, next);
			show(next);
		} catch (SecurityException e) {
			startScreen(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getContext().getPackageName())));
		}
	}
}
