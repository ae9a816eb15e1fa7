/*
 * Shares the app name and a share address as plain text. It aims at one messaging app first and
 * falls back to a general chooser.
 */
package com.fentalix.screensaver.view.content.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fentalix.tool.ResourceUtil;

/** About's WeChat row: sends the app's share page to WeChat (any app that can send text without it). */
class MicroChannelClickListener implements View.OnClickListener {
	private final AboutProject about;
	private final Context context;

	MicroChannelClickListener(AboutProject about, Context context) {
		this.about = about;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, context.getString(ResourceUtil.getStringId(context, "app_name"))
				+ " http://203.0.113.1/shareApk.html?source=weixin");
		// Limits the intent to that one package.
		intent.setPackage("com.tencent.mm");
		// resolveActivity returns null when no activity in that package can handle the intent, for
		// example when the app is not installed. The package limit is then lifted and a chooser
		// over every text-sending app is shown instead.
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			intent.setPackage(null);
			intent = Intent.createChooser(intent, null);
		}
		about.startActivity(intent);
	}
}
