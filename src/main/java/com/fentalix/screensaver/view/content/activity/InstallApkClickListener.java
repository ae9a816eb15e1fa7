/*
 * Builds a send intent whose stream is the file that the About activity's own application was
 * installed from. The intent is offered through a chooser.
 */
package com.fentalix.screensaver.view.content.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

/** About's package row: sends the app's own installation package through any app that can send it. */
class InstallApkClickListener implements View.OnClickListener {
	private final AboutProject about;

	InstallApkClickListener(AboutProject about) {
		this.about = about;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("application/vnd.android.package-archive");
		// sourceDir is the path of the installed package file, handed on as a file Uri.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(about.getApplicationInfo().sourceDir)));
		// A null title leaves the chooser with the platform's default heading.
		about.startActivity(Intent.createChooser(intent, null));
	}
}
