/*
 * Base of the tool slots: a centred vertical layout holding one full-width label, and its own
 * click listener. Subclasses set the label text and implement onClick.
 */
package com.fentalix.entrance.toolview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tool slot: one line telling the tool's state; a tap works the tool.
 */
abstract class ToolView extends LinearLayout implements View.OnClickListener {
	protected final TextView label;

	ToolView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		label = new TextView(context);
		label.setTextColor(Color.WHITE);
		// Alpha 200 of 255 makes the teal background partly see-through.
		label.setBackgroundColor(Color.argb(200, 24, 166, 137));
		label.setTextSize(16);
		label.setGravity(Gravity.CENTER);
		label.setPadding(16, 8, 16, 8);
		addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setOnClickListener(this);
	}

	/** Opens a screen of the phone's settings. */
	protected void startScreen(Intent intent) {
		// A non-Activity context cannot start an activity without FLAG_ACTIVITY_NEW_TASK;
		// startActivity would throw.
		if (!(getContext() instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		getContext().startActivity(intent);
	}
}
