/*
 * Click handler for ShareActivity's find button. It tries to open a fixed web page in whatever app
 * handles ACTION_VIEW, and closes the activity whether or not that worked.
 */
package com.fentalix.screensaver.view.saver.help;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.fentalix.screensaver.controler.content.ScreenHelpManager;

final class TiebaClickListener implements View.OnClickListener {

	private ShareActivity activity;

	TiebaClickListener(ShareActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Any failure, such as no app being able to open the page, is swallowed.
		try {
			ScreenHelpManager.getInstance(this.activity);
			Uri uri = Uri.parse("http://tieba.baidu.com/f?kw=%C0%AD%B7%E7%CB%F8%C6%C1&fr=ala0");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			this.activity.startActivity(intent);
		} catch(Exception e){

		}
		this.activity.finish();
	}
}
