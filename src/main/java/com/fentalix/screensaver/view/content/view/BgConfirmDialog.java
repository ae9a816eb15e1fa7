package com.fentalix.screensaver.view.content.view;

import android.content.Context;

import com.fentalix.screensaver.controler.content.BgResource;
import com.fentalix.screensaver.controler.content.ContentManager;
import com.fentalix.view.tools.view.ConfirmDialog;

/**
 * Confirms the deletion of a downloaded background. The positive button deletes it (deleteBg), and
 * both buttons close the dialog.
 */
final class BgConfirmDialog extends ConfirmDialog{
	private BGListView bgListView;
	private final BgResource resource;
	
	BgConfirmDialog(BGListView parent, Context context, String titleStr,
			String messageStr, String positiveStr, String negativeStr, BgResource resource) {
		super(context, titleStr, messageStr, positiveStr, negativeStr);
		this.bgListView = parent;
		this.resource = resource;
	}

	@Override
	public final void negativeEvent() {
		dismiss();
	}
	@Override
	public final void positiveEvent() {
		// The manager is looked up with the list view's context.
		ContentManager.getInstance(bgListView.getContext()).deleteBg(resource);
		dismiss();
	}
}
