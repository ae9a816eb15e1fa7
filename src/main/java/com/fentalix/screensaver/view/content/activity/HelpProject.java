/*
 * Shows the help screen: a list of help lines and a row that copies a number to the clipboard. One
 * click listener serves both the back arrow and that row, and the two are told apart by view
 * identity. The shared ScreenSaverHelper state is restored from the bundle at creation and written
 * back to it when the activity is saved.
 */
package com.fentalix.screensaver.view.content.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalix.screensaver.controler.content.ScreenSaverHelper;
import com.fentalix.tool.ResourceUtil;

/**
 * Help: the questions and answers of the string help_information (one a line) and the QQ group,
 * whose number a tap copies.
 */
public class HelpProject extends Activity implements View.OnClickListener {
	private ImageView backButton;
	private View qqLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the helper's state before anything else runs; the bundle is null on a fresh
		// start.
		ScreenSaverHelper.getInstance(this).restoreState(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "activity_help"));
		backButton = (ImageView) findViewById(ResourceUtil.getViewId(this, "help_image_back"));
		backButton.setOnClickListener(this);
		qqLayout = findViewById(ResourceUtil.getViewId(this, "help_layout_qq_commniucation"));
		qqLayout.setOnClickListener(this);
		TextView qqText = (TextView) findViewById(ResourceUtil.getViewId(this, "help_text_qq_commniucation"));
		// The row shows the label and the value joined together, but only the value string is
		// copied at the click below.
		qqText.setText(getString(ResourceUtil.getStringId(this, "wpdetail_operation_layout_qq"))
				+ getString(ResourceUtil.getStringId(this, "wpdetail_operation_layout_qq_value")));
		ListView list = (ListView) findViewById(ResourceUtil.getViewId(this, "help_list"));
		// Each newline-separated line becomes one list row, so a string with no newline gives
		// exactly one row.
		String[] lines = getString(ResourceUtil.getStringId(this, "help_information")).split("\n");
		list.setAdapter(new ArrayAdapter<String>(this, ResourceUtil.getLayoutId(this, "layout_help_listview"),
				ResourceUtil.getViewId(this, "text_question_content"), lines));
	}

	@Override
	public void onClick(View v) {
		// The views are compared by reference against the fields kept in onCreate; a click on any
		// other view does nothing.
		if (v == backButton) {
			finish();
		} else if (v == qqLayout) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setPrimaryClip(ClipData.newPlainText("qq",
					getString(ResourceUtil.getStringId(this, "wpdetail_operation_layout_qq_value"))));
			Toast.makeText(this, getString(ResourceUtil.getStringId(this, "clip_success")), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Writes the helper's state into the bundle before the framework saves its own state.
		ScreenSaverHelper.getInstance(this).saveState(outState);
		super.onSaveInstanceState(outState);
	}
}
