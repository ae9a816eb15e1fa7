/*
 * Builds its whole layout in code: three labels, then four rows of equal-width text keys, all
 * wired to this one click handler. Clicks are told apart by the key's visible text, so changing a
 * label changes what the key does. Digits collect in a buffer capped at four, and show redraws the
 * display from it after every change.
 */
package com.fentalix.screensaver.view.tools;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A number pad for the number password: a title, the typed digits (shown as dots unless the
 * password is visible), a tip (child 2) and the keys 1-9, 删除, 0, 确定. The typed digits are
 * reported and cleared when the fourth is typed and when OK is pressed (see setSettingMode).
 */
public class PasswordKeyboard extends LinearLayout implements View.OnClickListener {

	public static final int LENGTH = 4;

	private final TextView display;
	/**
	 * Holds at most LENGTH digits, because the digit branch refuses any more.
	 */
	private final StringBuilder typed = new StringBuilder();
	private OnPasswordListener listener;
	/**
	 * Starts visible, so digits show in clear until setPasswordVisible(false) is called.
	 */
	private boolean passwordVisible = true;
	private boolean settingMode = false;
	private final TextView title;

	public PasswordKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		title = label(context, "输入数字密码", 20);
		addView(title);
		display = label(context, "", 28);
		display.setMinHeight(60);
		addView(display);
		addView(label(context, "输入" + LENGTH + "位数字", 14));
		// The rows run top to bottom. A digit key's text is the digit appended when it is tapped.
		String[][] rows = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"删除", "0", "确定"}};
		for (String[] keys : rows) {
			LinearLayout row = new LinearLayout(context);
			for (String key : keys) {
				TextView button = label(context, key, 24);
				button.setPadding(0, 20, 0, 20);
				button.setOnClickListener(this);
				// Width 0 with weight 1 gives the three keys of a row equal shares.
				row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	private static TextView label(Context context, String text, int size) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextSize(size);
		view.setTextColor(Color.WHITE);
		view.setGravity(Gravity.CENTER);
		return view;
	}

	public void setOnPasswordListener(OnPasswordListener listener) {
		this.listener = listener;
	}

	public void setPasswordVisible(boolean visible) {
		this.passwordVisible = visible;
		show();
	}

	/**
	 * Setting mode sets a new password: the title says so, the digits stay shown and typed after
	 * the fourth, and OK reports them once all four are typed.
	 */
	public void setSettingMode(boolean settingMode) {
		this.settingMode = settingMode;
		title.setText(settingMode ? "设置数字密码" : "输入数字密码");
		if (settingMode) {
			// Leaving setting mode does not hide the digits again; that needs
			// setPasswordVisible(false).
			setPasswordVisible(true);
		}
	}

	public void clear() {
		// setLength(0) empties the buffer but keeps the same object.
		typed.setLength(0);
		show();
	}

	private void show() {
		if (passwordVisible) {
			display.setText(typed);
		} else {
			StringBuilder dots = new StringBuilder();
			for (int i = 0; i < typed.length(); i++) {
				// One black circle, U+25CF, per digit, so three digits show as three dots.
				dots.append('\u25cf');
			}
			display.setText(dots);
		}
	}

	@Override
	public void onClick(View v) {
		String key = ((TextView) v).getText().toString();
		if ("删除".equals(key)) {
			// Delete on an empty buffer only redraws.
			if (typed.length() > 0) {
				typed.setLength(typed.length() - 1);
			}
			show();
		} else if ("确定".equals(key)) {
			// In setting mode, OK is ignored until four digits are in. Outside it, OK submits
			// whatever is typed, even nothing.
			if (settingMode && typed.length() < LENGTH) {
				return;
			}
			String password = typed.toString();
			// The pad is cleared before the listener runs, so a listener sees an empty pad.
			clear();
			if (listener != null) {
				listener.onSubmit(password);
			}
		} else if (typed.length() < LENGTH) {
			typed.append(key);
			show();
			// Outside setting mode the fourth digit ends entry at once. Typing 1, 2, 3, 4 reports
			// "1234" through onComplete, with no OK needed.
			if (typed.length() == LENGTH && !settingMode) {
				String password = typed.toString();
				clear();
				if (listener != null) {
					listener.onComplete(password);
				}
			}
		}
	}
}
