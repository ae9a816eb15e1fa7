/*
 * When the popup is dismissed, turns the ls_resource_type view back from 90 to 0 degrees about its
 * own centre.
 */
package com.fentalix.screensaver.view.content.activity;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.PopupWindow;

import com.fentalix.tool.ResourceUtil;

/** When the category popup closes, the title's arrow turns back. */
final class TypePopupDismissListener implements PopupWindow.OnDismissListener {
	private final LSClassActivity activity;

	TypePopupDismissListener(LSClassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		RotateAnimation animation = new RotateAnimation(90.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		// The rotation is linear and lasts 400 ms.
		animation.setDuration(400L);
		// fillAfter keeps the view at the final angle of 0 instead of snapping back when the
		// animation ends.
		animation.setFillAfter(true);
		activity.findViewById(ResourceUtil.getId(activity, "ls_resource_type")).startAnimation(animation);
	}
}
