/*
 * Custom settings panel for the voice lock. It offers a row that asks a VoiceSettingsCallback to
 * change the spoken password, and three choices for a second password: none, pattern or number.
 * The constructor mirrors the int stored under "lock_voice_second_pawwword" into the checkboxes
 * and marks a reminder phrase red. Picking none stores 0 at once, while picking pattern or number
 * opens the matching setup activity. saveSelection later stores 1 or 2 only when that password's
 * stored string is non-empty, and otherwise falls back to 0.
 */
package com.fentalix.screensaver.view.content.view.voice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.controler.tools.settings.SettingsStore;
import com.fentalix.screensaver.view.content.activity.LockPatternSetActivity;
import com.fentalix.screensaver.view.content.activity.PasswordNumberActivity;
import com.fentalix.tool.ResourceUtil;

public class VoiceSettingsView extends LinearLayout implements View.OnClickListener {

	private VoiceSettingsCallback listener;
	
	private LinearLayout setWordLayout;
	private CheckBox noCheckBox;
	private CheckBox nineCheckBox;
	private CheckBox numberCheckBox;
	private RelativeLayout secondNoLayout;
	private RelativeLayout secondNineLayout;
	private RelativeLayout secondNumberLayout;
	
	public VoiceSettingsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		View view = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "layout_voice_lock_settings"), null);
		
		setWordLayout = (LinearLayout) view.findViewById(ResourceUtil.getViewId(getContext(), "voice_lock_settings_layout_setword"));
		setWordLayout.setOnClickListener(this);
		
		noCheckBox = (CheckBox) view.findViewById(ResourceUtil.getViewId(getContext(), "voice_lock_settings_checkbox_no"));
		// Each checkbox and its surrounding row share this click listener, so either target
		// selects the same option.
		noCheckBox.setOnClickListener(this);
		nineCheckBox = (CheckBox) view.findViewById(ResourceUtil.getViewId(getContext(), "voice_lock_settings_checkbox_nine"));
		nineCheckBox.setOnClickListener(this);
		numberCheckBox = (CheckBox) view.findViewById(ResourceUtil.getViewId(getContext(), "voice_lock_settings_checkbox_number"));
		numberCheckBox.setOnClickListener(this);
		
		secondNoLayout = (RelativeLayout) view.findViewById(ResourceUtil.getViewId(getContext(), "voice_lock_settings_layout_second_no"));
		secondNoLayout.setOnClickListener(this);
		secondNineLayout = (RelativeLayout) view.findViewById(ResourceUtil.getViewId(getContext(), "voice_lock_settings_layout_second_nine"));
		secondNineLayout.setOnClickListener(this);
		secondNumberLayout = (RelativeLayout) view.findViewById(ResourceUtil.getViewId(getContext(), "voice_lock_settings_layout_second_number"));
		secondNumberLayout.setOnClickListener(this);
		
		try {
			TextView remindTextView = (TextView)view.findViewById(ResourceUtil.getViewId(getContext(), "voice_lock_settings_text_reamind"));
			String text = remindTextView.getText().toString();
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
			int index = remindTextView.getText().toString().indexOf("无WIFI");
			// The span covers the five characters of the searched phrase. If the phrase is
			// missing, indexOf returns -1, setSpan throws and the text stays plain.
			style.setSpan(redSpan, index, index + 5,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			remindTextView.setText(style);
		} catch (Exception e) {
		}
		
		// 0: no second password, 1: pattern, 2: number
		switch (SettingsStore.getInstance(getContext()).getInt("lock_voice_second_pawwword")) {
		case 0:
			nineCheckBox.setChecked(false);
			numberCheckBox.setChecked(false);
			noCheckBox.setChecked(true);
			break;
		case 1:
			nineCheckBox.setChecked(true);
			numberCheckBox.setChecked(false);
			noCheckBox.setChecked(false);
			break;
		case 2:
			nineCheckBox.setChecked(false);
			numberCheckBox.setChecked(true);
			noCheckBox.setChecked(false);
			break;
		// Any other stored value leaves the checkboxes as the layout declares them.
		default:
			break;
		}
		
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Pattern is tested first, so it wins if both boxes are checked. A pattern or number choice is
	 * kept only when the string under the key passed to its setup activity is non-empty; otherwise
	 * 0 is stored and the none box is rechecked.
	 */
	public final void saveSelection() {
		if (nineCheckBox.isChecked() && !"".equals(SettingsStore.getInstance(getContext()).getString("lock_password_nine"))) {
			SettingsStore.getInstance(getContext()).putInt("lock_voice_second_pawwword", 1);
		} else if (numberCheckBox.isChecked() && !"".equals(SettingsStore.getInstance(getContext()).getString("lock_password_number"))) {
			SettingsStore.getInstance(getContext()).putInt("lock_voice_second_pawwword", 2);
		} else {
			SettingsStore.getInstance(getContext()).putInt("lock_voice_second_pawwword", 0);
			nineCheckBox.setChecked(false);
			numberCheckBox.setChecked(false);
			noCheckBox.setChecked(true);
		}
	}
	
	public final void setListener(VoiceSettingsCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// The set-word row asks the listener for a new voice password (onChangePassword).
		if (setWordLayout == v) {
			if (listener != null) {
				listener.onChangePassword();
			}
		} else if (noCheckBox == v || secondNoLayout == v) {
			nineCheckBox.setChecked(false);
			numberCheckBox.setChecked(false);
			noCheckBox.setChecked(true);
			// Only the none choice is written immediately; the other two are written by
			// saveSelection.
			SettingsStore.getInstance(this.getContext()).putInt("lock_voice_second_pawwword", 0);
		} else if (nineCheckBox == v || secondNineLayout == v) {
			nineCheckBox.setChecked(true);
			numberCheckBox.setChecked(false);
			noCheckBox.setChecked(false);
			Intent intent = new Intent();

			intent.setClass(getContext(), LockPatternSetActivity.class);
			// The extra carries the same key that saveSelection checks before storing 1.
			intent.putExtra("key", "lock_password_nine");
			getContext().startActivity(intent);
		} else if (numberCheckBox == v || secondNumberLayout == v) {
			nineCheckBox.setChecked(false);
			numberCheckBox.setChecked(true);
			noCheckBox.setChecked(false);
			Intent intent = new Intent();

			intent.setClass(getContext(), PasswordNumberActivity.class);
			// This key is likewise the one saveSelection checks before storing 2.
			intent.putExtra("key", "lock_password_number");
			getContext().startActivity(intent);
		}
	}
}
