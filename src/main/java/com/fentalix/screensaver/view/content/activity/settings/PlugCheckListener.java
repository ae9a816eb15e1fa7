/*
 * Radio-group listener that picks which MusicPlugIn layout shows. Local always shows the confirm
 * layout; the widget radio shows confirm only when the install check returns 0, and the install
 * button otherwise. With neither radio checked, nothing changes.
 */
package com.fentalix.screensaver.view.content.activity.settings;

import android.view.View;
import android.widget.RadioGroup;

final class PlugCheckListener implements RadioGroup.OnCheckedChangeListener {

	private MusicPlugIn plugActivity;

	PlugCheckListener(MusicPlugIn activity) {
		plugActivity = activity;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		if (plugActivity.localRadio.isChecked()) {
			plugActivity.btnLayout.setVisibility(View.GONE);
			plugActivity.sureLayout.setVisibility(View.VISIBLE);
		} else if (plugActivity.ttdtRadio.isChecked()) {
			if (plugActivity.plugTool.checkTtpodWidgetInstalled(plugActivity
					.getApplicationContext()) == 0) {
				plugActivity.btnLayout.setVisibility(View.GONE);
				plugActivity.sureLayout.setVisibility(View.VISIBLE);
			} else {
				plugActivity.btnLayout.setVisibility(View.VISIBLE);
				plugActivity.sureLayout.setVisibility(View.GONE);
			}
		}

	}

}
