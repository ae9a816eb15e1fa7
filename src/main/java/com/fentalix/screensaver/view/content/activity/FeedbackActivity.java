/*
 * Shows earlier feedback messages in a list, with an input row added as the list's footer, and
 * sends a new message from a background thread with the app version and the text encoded into the
 * URL query. The result comes back to the main thread through a Handler. On success the text is
 * appended to the list and to the newline-joined "sent" preference. The send button stays disabled
 * while a request is running, so only one message is in flight at a time. ScreenSaverHelper state
 * is restored in onCreate and saved with the instance state.
 */
package com.fentalix.screensaver.view.content.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.fentalix.controler.tools.download.ServerConnection;
import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.screensaver.controler.content.ScreenSaverHelper;
import com.fentalix.tool.ResourceUtil;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Feedback: the user types a message below the list of the messages sent before and sends it to
 * the update server (http://update.example/ApkUpload/Feedback.Html).
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {
	static final String FEEDBACK_URL = "http://update.example/ApkUpload/Feedback.Html";

	private ImageView backButton;
	private EditText input;
	private Button sendButton;
	private ArrayAdapter<String> adapter;
	private SharedPreferences prefs;
	/**
	 * Bound to the main looper so the worker thread can post its result back to the UI.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenSaverHelper.getInstance(this).restoreState(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "activity_feedback"));
		backButton = (ImageView) findViewById(ResourceUtil.getViewId(this, "feedback_image_back"));
		backButton.setOnClickListener(this);

		prefs = getSharedPreferences("feedback", MODE_PRIVATE);
		ArrayList<String> sent = new ArrayList<String>();
		// All messages are kept as one string joined with newlines, and splitting it rebuilds the
		// list, one message per row.
		String stored = prefs.getString("sent", "");
		if (stored.length() > 0) {
			sent.addAll(Arrays.asList(stored.split("\n")));
		}
		ListView list = (ListView) findViewById(ResourceUtil.getViewId(this, "feedback_list_feedback"));
		LinearLayout footer = new LinearLayout(this);
		input = new EditText(this);
		input.setHint(ResourceUtil.getStringId(this, "module_feedback"));
		// A zero width with weight 1 lets the input take all the space the button leaves.
		footer.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		sendButton = new Button(this);
		sendButton.setText(android.R.string.ok);
		sendButton.setOnClickListener(this);
		footer.addView(sendButton);
		// isSelectable false, so tapping the input row does not count as a list item click.
		list.addFooterView(footer, null, false);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, sent);
		list.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v == sendButton) {
			// Trimming first makes whitespace-only input fail the empty check; replacing newlines
			// keeps each stored message on one line so the split in onCreate stays correct.
			final String text = input.getText().toString().trim().replace('\n', ' ');
			if (text.length() == 0) {
				Toast.makeText(this, getString(ResourceUtil.getStringId(this, "toast_feedback_submit_alert")), Toast.LENGTH_SHORT).show();
				return;
			}
			sendButton.setEnabled(false);
			// Read on the main thread and captured as a final, like text, for the worker thread.
			final String version = AdFileUtils.getVersionName(this);
			new Thread(new Runnable() {
				public void run() {
					boolean ok = false;
					HttpURLConnection connection = null;
					try {
						// String.valueOf turns a null version into "null", so the encode call
						// always gets a string.
						connection = ServerConnection.open(FEEDBACK_URL + "?version=" + URLEncoder.encode(String.valueOf(version), "UTF-8")
								+ "&content=" + URLEncoder.encode(text, "UTF-8"));
						// Only 200 counts as sent; any other code, or an exception, leaves ok
						// false.
						ok = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (connection != null) {
							// The connection is released in every case, including when reading the
							// response code throws.
							connection.disconnect();
						}
					}
					final boolean sent = ok;
					handler.post(new Runnable() {
						public void run() {
							onSent(text, sent);
						}
					});
				}
			}, "feedback").start();
		}
	}

	/**
	 * Always re-enables the button; on failure the text stays in the input so it can be sent
	 * again.
	 */
	private void onSent(String text, boolean ok) {
		sendButton.setEnabled(true);
		if (!ok) {
			Toast.makeText(this, getString(ResourceUtil.getStringId(this, "web_service_err")), Toast.LENGTH_SHORT).show();
			return;
		}
		adapter.add(text);
		String stored = prefs.getString("sent", "");
		// Rewrites the whole stored string; when it is empty, the text is stored alone so no
		// leading newline appears.
		prefs.edit().putString("sent", stored.length() == 0 ? text : stored + "\n" + text).commit();
		input.setText("");
		Toast.makeText(this, getString(ResourceUtil.getStringId(this, "toast_feedback_submit_over")), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		ScreenSaverHelper.getInstance(this).saveState(outState);
		super.onSaveInstanceState(outState);
	}
}
