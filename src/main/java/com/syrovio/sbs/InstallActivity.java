package com.syrovio.sbs;

import android.app.Activity;
import android.os.Bundle;

import com.syrovio.sbs.version9.util.AppUtils;

/**
 * Opened from the "download complete" notification: calls the static method named by the extras
 * "class" and "method" (which cancels the notification), starts the install of "path", and closes.
 */
public class InstallActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Class.forName(getIntent().getStringExtra("class")).getMethod(getIntent().getStringExtra("method")).invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			startActivity(AppUtils.getInstallIntent(this, getIntent().getStringExtra("path")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}
}
