package com.fentalix.tool.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fentalix.controler.tools.download.ServerConnection;
import com.fentalix.tool.ResourceUtil;

/**
 * A web page: extra showUri in a WebView under extra title. When goToText and goToClass are
 * given, a button with that text opens goToClass with the same extras.
 */
public class LFWebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "mobi_h_webview"));
		final Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();

		((TextView) findViewById(ResourceUtil.getId(this, "strategy_activity_title"))).setText(extras.getString("title"));
		findViewById(ResourceUtil.getId(this, "strategy_activity_close")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		WebView webView = (WebView) findViewById(ResourceUtil.getId(this, "strategy_activity_webview"));
		webView.setWebViewClient(new WebViewClient());
		String uri = extras.getString("showUri");
		if (uri != null) {
			webView.loadUrl(ServerConnection.resolve(uri));
		}

		TextView goTo = (TextView) findViewById(ResourceUtil.getId(this, "web_bottom_text"));
		final String goToClass = extras.getString("goToClass");
		String goToText = extras.getString("goToText");
		if (goToClass == null || goToText == null) {
			goTo.setVisibility(View.GONE);
			return;
		}
		goTo.setText(goToText);
		goTo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtras(extras);
				intent.setClassName(LFWebActivity.this, goToClass);
				startActivity(intent);
				finish();
			}
		});
	}
}
