/*
 * Confirmation dialog for SettingsActivity. Cancel only dismisses it. Confirm calls
 * resetAppNoticeAsk(true), opens the notice settings through SoftwareNoticeCenter, then dismisses.
 */
package com.fentalix.screensaver.view.content.activity;

import android.content.Context;

import com.fentalix.screensaver.controler.content.SoftwareNoticeCenter;
import com.fentalix.view.tools.view.ConfirmDialog;

final class NoticeSettingsDialog extends ConfirmDialog {
	private SettingsActivity settingsActivity;
	
	NoticeSettingsDialog(SettingsActivity settingsActivity, Context context, String title, String message, String confirmStr,
			String cancleStr) {
		super(context, title, message, confirmStr, cancleStr);
		this.settingsActivity = settingsActivity;
	}

	@Override
	public final void negativeEvent() {
		dismiss();
	}

	@Override
	public final void positiveEvent() {
		settingsActivity.resetAppNoticeAsk(true);
		SoftwareNoticeCenter.openNoticeSettings(settingsActivity);
		dismiss();
	}

}
