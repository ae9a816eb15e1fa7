package com.lf.remind.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.fentalix.controler.tools.infor.Infor;
import com.fentalix.controler.tools.infor.InforCenter;
import com.fentalix.controler.tools.infor.InforListener;

/**
 * Tells on the lock screen of missed calls and unread messages, and knows the app that shows
 * them. Hidden when there are none; in preview mode it shows a sample.
 */
public class MsgRemindView extends TextView implements InforListener {

	private boolean paused;
	private boolean previewMode;
	private boolean dismissed;
	private int calls;
	private int messages;

	public MsgRemindView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.argb(120, 0, 0, 0));
		setPadding(12, 8, 12, 8);
		InforCenter center = InforCenter.getInstance(context);
		center.register(InforCenter.Concern.MISS_CALL, this, this);
		center.register(InforCenter.Concern.MISS_SMS, this, this);
		calls = count(center.getInfor(InforCenter.Concern.MISS_CALL));
		messages = count(center.getInfor(InforCenter.Concern.MISS_SMS));
		show();
	}

	private static int count(Infor infor) {
		try {
			return Integer.parseInt(String.valueOf(infor.getValue()));
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public void onInforChanged(Infor infor) {
		InforCenter center = InforCenter.getInstance(getContext());
		calls = count(center.getInfor(InforCenter.Concern.MISS_CALL));
		messages = count(center.getInfor(InforCenter.Concern.MISS_SMS));
		dismissed = false;
		show();
	}

	private void show() {
		if (previewMode) {
			setText("未接来电 1   未读短信 1");
			setVisibility(View.VISIBLE);
			return;
		}
		if (paused || dismissed || calls + messages == 0) {
			setVisibility(View.GONE);
			return;
		}
		StringBuilder text = new StringBuilder();
		if (calls > 0) {
			text.append("未接来电 ").append(calls);
		}
		if (messages > 0) {
			text.append(text.length() > 0 ? "   " : "").append("未读短信 ").append(messages);
		}
		setText(text);
		setVisibility(View.VISIBLE);
	}

	/** The app that shows what is reminded: the call log for calls, else the messages. */
	public Intent getTargetIntent() {
		Intent intent = calls > 0 ? new Intent(Intent.ACTION_VIEW, Uri.parse("content://call_log/calls"))
				: new Intent(Intent.ACTION_VIEW, Uri.parse("content://sms/inbox"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public void dismiss() {
		dismissed = true;
		show();
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
		show();
	}

	public void setPreviewMode(boolean previewMode) {
		this.previewMode = previewMode;
		show();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		InforCenter center = InforCenter.getInstance(getContext());
		center.unregister(InforCenter.Concern.MISS_CALL, this);
		center.unregister(InforCenter.Concern.MISS_SMS, this);
	}
}
