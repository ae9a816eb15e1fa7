package com.fentalix.controler.tools.spread.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A share button with its text: pressing it hands the text to the phone's share targets (the
 * channels themselves, QQ, WeChat and others, are outside apps) and tells the listener.
 */
public class ShareView extends LinearLayout implements View.OnClickListener {

	private final TextView label;
	private final TextView button;
	private OnShareListener listener;
	private String key = "";
	private int channel;
	private String content = "";

	public ShareView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		addView(label);
		button = new TextView(context);
		button.setText("分享");
		button.setTextSize(20);
		button.setGravity(Gravity.CENTER);
		button.setPadding(0, 16, 0, 16);
		button.setOnClickListener(this);
		addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setTextColor(Color.WHITE);
	}

	/** Makes the view ready for the context it shares from. */
	public void init(Context context) {
		label.setText("分享给好友");
	}

	/** key names the shared thing, channel the target (9: any), text what is said. */
	public void setShareContent(String key, int channel, String text) {
		this.key = key == null ? "" : key;
		this.channel = channel;
		this.content = text == null ? "" : text;
	}

	public void setListener(OnShareListener listener) {
		this.listener = listener;
	}

	public void setTextColor(int color) {
		label.setTextColor(color);
		button.setTextColor(color);
	}

	@Override
	public void onClick(View v) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, key);
		send.putExtra(Intent.EXTRA_TEXT, content);
		Intent chooser = Intent.createChooser(send, "分享到");
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			getContext().startActivity(chooser);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (listener != null) {
			listener.onClick(channel);
		}
	}
}
