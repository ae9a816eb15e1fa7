/*
 * A tool slot that reuses CleanToolView's static clean and MB conversion, but never shows a
 * free-memory figure.
 */
package com.fentalix.entrance.toolview;

import android.content.Context;
import android.view.View;

/**
 * One-tap clean: a tap stops the background apps at once and shows only what it freed.
 */
public class QuickCleanToolView extends ToolView {

	public QuickCleanToolView(Context context) {
		super(context);
		label.setText("Quick clean");
	}

	@Override
	public void onClick(View view) {
		label.setText("Quick clean: " + CleanToolView.toMb(CleanToolView.clean(getContext())) + " MB freed");
	}
}
