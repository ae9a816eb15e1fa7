package com.fentalix.view.tools;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The small hint at the foot of the lock screen telling that the quick panel comes up from
 * there; it turns down while the panel is open.
 */
public class MenuHintButton extends TextView {

	public MenuHintButton(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setOpen(false);
	}

	public void setOpen(boolean open) {
		setText(open ? "\u25bc" : "\u25b2");
	}
}
