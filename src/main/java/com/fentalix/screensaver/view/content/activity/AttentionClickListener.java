/*
 * About-screen row handler that opens a fixed web page through an ACTION_VIEW intent started from
 * the About activity.
 */
package com.fentalix.screensaver.view.content.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** About's follow row: opens the app's microblog page in the browser. */
class AttentionClickListener implements View.OnClickListener {
	private final AboutProject about;

	AttentionClickListener(AboutProject about) {
		this.about = about;
	}

	@Override
	public void onClick(View v) {
		// If no app on the device handles the intent, startActivity throws
		// ActivityNotFoundException.
		about.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://203.0.113.1/attention.html")));
	}
}
