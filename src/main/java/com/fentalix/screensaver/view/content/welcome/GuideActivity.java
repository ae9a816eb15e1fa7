/*
 * One-screen guide whose button starts the activity named by the go_to_class extra, then closes
 * the guide.
 */
package com.fentalix.screensaver.view.content.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fentalix.tool.ResourceUtil;

/**
 * The guide shown once after a version change; its button goes on to extra go_to_class with the
 * same extras.
 */
public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "activity_guide"));
		findViewById(ResourceUtil.getId(this, "button_go_to")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A copy of the incoming intent carries every extra on to the next screen.
				Intent intent = new Intent(getIntent());
				// The class name is resolved within this app's package.
				intent.setClassName(GuideActivity.this, getIntent().getStringExtra("go_to_class"));
				startActivity(intent);
				// Finished so that Back does not return to the guide.
				finish();
			}
		});
	}
}
