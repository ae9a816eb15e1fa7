/*
 * Builds the row's views in code and keeps them in step with SettingsStore. update reads the
 * stored value for the row's kind into the check mark or the summary, and reads the notice flag
 * into the notice icon. A tap, a dialog button or a screen resume always ends in update, either
 * directly or through refreshRows, which walks the whole view tree. The row takes over
 * setOnClickListener, so it stays its own click handler and still refreshes after a screen's
 * listener has run.
 */
package com.fentalix.view.tools.settings.layout;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fentalix.controler.tools.settings.SettingsStore;
import com.fentalix.controler.tools.settings.item.SettingItem;
import com.fentalix.view.tools.settings.view.SettingsButton;
import com.fentalix.view.tools.settings.view.SettingsStyle;
import com.fentalix.view.tools.settings.view.SettingsTitleView;

/**
 * A settings row. Its definition (key, kind, texts, target) is the row of settings.xml with the
 * same id as this view. It shows title, summary and state in SettingsStyle's look. A tap goes to
 * the listener the screen set; without one the row acts by itself: check toggles, choice and
 * input open a dialog, group selects its item, open starts its target. The row then shows the
 * stored state again, as do the rows of the same key on the screen, and it does so on every
 * resume of its screen.
 */
public class BaseSettingLayout extends LinearLayout implements View.OnClickListener {

	private SettingItem item;
	private TextView titleView;
	private TextView summaryView;
	private ImageView noticeView;
	private CompoundButton stateButton;
	private View.OnClickListener listener;
	private Application.ActivityLifecycleCallbacks resumeCallbacks;

	public BaseSettingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		String name = getId() != View.NO_ID ? getResources().getResourceEntryName(getId()) : "";
		// The row is found by the entry name of the view's id, and a view without an id looks up
		// the empty name. When no row matches, an item built from a null key takes its place.
		item = SettingItem.getRow(context, name);
		if (item == null) {
			item = new SettingItem(null);
		}
		// Sizes are in dp: a minimum height of 56, padding of 12 at the sides, and 6 above and
		// below.
		float density = getResources().getDisplayMetrics().density;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setMinimumHeight((int) (56 * density));
		int pad = (int) (12 * density);
		setPadding(pad, pad / 2, pad, pad / 2);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		// Duplicating the parent's state lets the text colours switch to their pressed colour when
		// the whole row is pressed.
		texts.setDuplicateParentStateEnabled(true);
		titleView = new TextView(context);
		titleView.setTextSize(SettingsStyle.itemTitleTextSize);
		titleView.setTextColor(colors(SettingsStyle.itemTitleColors));
		titleView.setDuplicateParentStateEnabled(true);
		titleView.setText(item.getTitle());
		texts.addView(titleView);
		summaryView = new TextView(context);
		summaryView.setTextSize(SettingsStyle.itemSummaryTextSize);
		summaryView.setTextColor(colors(SettingsStyle.itemSummaryColors));
		summaryView.setDuplicateParentStateEnabled(true);
		texts.addView(summaryView);
		// Zero width with weight 1 gives the texts all the space left over by the icons.
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		noticeView = new ImageView(context);
		if (SettingsStyle.updateNoticeIcon != 0) {
			noticeView.setImageResource(SettingsStyle.updateNoticeIcon);
		}
		// Stays hidden until update finds the notice flag set.
		noticeView.setVisibility(GONE);
		addView(noticeView);

		String kind = item.getKind();
		if (SettingItem.CHECK.equals(kind) || SettingItem.GROUP.equals(kind)) {
			stateButton = SettingItem.CHECK.equals(kind) ? new android.widget.CheckBox(context) : new RadioButton(context);
			int drawable = SettingItem.CHECK.equals(kind) ? SettingsStyle.checkboxDrawable : SettingsStyle.radioButtonDrawable;
			if (drawable != 0) {
				stateButton.setButtonDrawable(drawable);
			}
			// Not clickable or focusable, so taps on the mark reach the row and the mark changes
			// only through update.
			stateButton.setClickable(false);
			stateButton.setFocusable(false);
			addView(stateButton);
		} else {
			ImageView arrow = new ImageView(context);
			if (SettingsStyle.arrowIcon != 0) {
				arrow.setImageResource(SettingsStyle.arrowIcon);
			}
			addView(arrow);
		}
		// Calls the superclass because this class's own setOnClickListener only stores the
		// listener.
		super.setOnClickListener(this);
		update();
	}

	private static ColorStateList colors(int[] pair) {
		// ColorStateList takes the first spec that matches, and the empty spec matches every
		// state, so the pressed spec must come first: pressed gets pair[1] and every other state
		// gets pair[0].
		return new ColorStateList(new int[][] {{android.R.attr.state_pressed}, {}}, new int[] {pair[1], pair[0]});
	}

	/** The screen's own listener takes the tap instead of the row's action. */
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		listener = l;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// The listener receives this row, whatever view v is.
			listener.onClick(this);
		} else {
			act();
		}
		// For choice and input rows this runs before the dialog is answered, so their dialog
		// buttons refresh again after storing.
		refreshRows(getRootView(), item.getKey());
	}

	private void act() {
		final SettingsStore store = SettingsStore.getInstance(getContext());
		final String key = item.getKey();
		String kind = item.getKind();
		if (SettingItem.CHECK.equals(kind)) {
			store.setBoolean(key, !store.getBoolean(key));
		} else if (SettingItem.GROUP.equals(kind)) {
			// Stores this row's value under the key the group shares, so on refresh each row of
			// the group compares its own value with the stored one.
			store.setString(key, item.getValue());
		} else if (SettingItem.CHOICE.equals(kind)) {
			final Dialog dialog = newDialog();
			RadioGroup group = new RadioGroup(getContext());
			String[] entries = item.getEntries();
			// The stored index decides which entry starts checked, and an index outside the
			// entries checks none.
			int selected = store.getInt(key);
			for (int i = 0; i < entries.length; i++) {
				RadioButton button = new RadioButton(getContext());
				button.setText(entries[i]);
				button.setTextColor(SettingsStyle.dialogItemColors[0]);
				if (SettingsStyle.dialogRadioButtonDrawable != 0) {
					button.setButtonDrawable(SettingsStyle.dialogRadioButtonDrawable);
				}
				button.setChecked(i == selected);
				// Copied to a final local so each listener keeps its own button's index.
				final int index = i;
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						store.setInt(key, index);
						dialog.dismiss();
						refreshRows(getRootView(), key);
					}
				});
				group.addView(button);
			}
			showDialog(dialog, group);
		} else if (SettingItem.INPUT.equals(kind)) {
			final Dialog dialog = newDialog();
			LinearLayout content = new LinearLayout(getContext());
			content.setOrientation(VERTICAL);
			final EditText edit = new EditText(getContext());
			edit.setSingleLine(true);
			edit.setText(store.getString(key));
			content.addView(edit);
			SettingsButton ok = new SettingsButton(getContext());
			ok.setText(android.R.string.ok);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The text is stored trimmed, and an empty result brings back the static
					// summary, because update shows stored text only when it is non-empty.
					store.setString(key, edit.getText().toString().trim());
					dialog.dismiss();
					refreshRows(getRootView(), key);
				}
			});
			content.addView(ok);
			showDialog(dialog, content);
		} else if (item.getTarget() != null) {
			Intent intent = new Intent();
			intent.setClassName(getContext(), item.getTarget());
			getContext().startActivity(intent);
		}
	}

	private Dialog newDialog() {
		Dialog dialog = new Dialog(getContext());
		// Must be requested before setContentView, which showDialog calls.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	private void showDialog(Dialog dialog, View body) {
		// Places a title bar with the row's title above the body, both padded by 10 dp.
		LinearLayout frame = new LinearLayout(getContext());
		frame.setOrientation(VERTICAL);
		SettingsTitleView title = new SettingsTitleView(getContext());
		title.setText(item.getTitle());
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		title.setPadding(pad, pad, pad, pad);
		frame.addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		if (SettingsStyle.dialogMessageBackground != 0) {
			body.setBackgroundResource(SettingsStyle.dialogMessageBackground);
		}
		body.setPadding(pad, pad, pad, pad);
		frame.addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		dialog.setContentView(frame);
		dialog.show();
	}

	private static void refreshRows(View view, String key) {
		// Searches depth first, and a row's own children are not searched.
		if (view instanceof BaseSettingLayout) {
			((BaseSettingLayout) view).refresh(key);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				refreshRows(group.getChildAt(i), key);
			}
		}
	}

	/** Shows the stored state again if key is this row's key or notice key, or null. */
	public void refresh(String key) {
		if (key == null || key.equals(item.getKey()) || key.equals(item.getNotice())) {
			update();
		}
	}

	/** Sets the row's check mark. */
	public void setCheck(boolean checked) {
		if (stateButton != null) {
			stateButton.setChecked(checked);
		}
	}

	private void update() {
		SettingsStore store = SettingsStore.getInstance(getContext());
		String key = item.getKey();
		String kind = item.getKind();
		String summary = item.getSummary();
		if (SettingItem.CHECK.equals(kind)) {
			setCheck(store.getBoolean(key));
		} else if (SettingItem.GROUP.equals(kind)) {
			setCheck(store.getSelected(key).equals(item.getValue()));
		} else if (SettingItem.CHOICE.equals(kind)) {
			int index = store.getInt(key);
			// Example: with three entries, a stored index of 3 keeps the static summary.
			if (index >= 0 && index < item.getEntries().length) {
				summary = item.getEntries()[index];
			}
		} else if (SettingItem.INPUT.equals(kind) && store.getString(key).length() > 0) {
			summary = store.getString(key);
		}
		summaryView.setText(summary);
		// An empty summary collapses its line, leaving the title alone in the text column.
		summaryView.setVisibility(summary.length() > 0 ? VISIBLE : GONE);
		if (item.getNotice() != null) {
			// The notice icon follows the boolean stored under the notice key.
			noticeView.setVisibility(store.getBoolean(item.getNotice()) ? VISIBLE : GONE);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only an activity context can be watched, and the null check keeps to one registration
		// per attachment.
		if (getContext() instanceof Activity && resumeCallbacks == null) {
			final Activity activity = (Activity) getContext();
			resumeCallbacks = new Application.ActivityLifecycleCallbacks() {
				public void onActivityResumed(Activity a) {
					// Callbacks arrive for every activity in the app, so only this row's own
					// activity triggers update.
					if (a == activity) update();
				}
				public void onActivityCreated(Activity a, Bundle b) {}
				public void onActivityStarted(Activity a) {}
				public void onActivityPaused(Activity a) {}
				public void onActivityStopped(Activity a) {}
				public void onActivitySaveInstanceState(Activity a, Bundle b) {}
				public void onActivityDestroyed(Activity a) {}
			};
			activity.getApplication().registerActivityLifecycleCallbacks(resumeCallbacks);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (resumeCallbacks != null) {
			((Activity) getContext()).getApplication().unregisterActivityLifecycleCallbacks(resumeCallbacks);
			resumeCallbacks = null;
		}
	}
}
