package com.fentalix.screensaver.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fentalix.controler.tools.settings.SettingsStore;
import com.fentalix.screensaver.host.HostRunner;
import com.fentalix.tool.ResourceUtil;
import com.fentalix.view.tools.settings.layout.BaseSettingLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 1: the shipped rows show the stored state and act by themselves. */
@RunWith(HostRunner.class)
public class SettingsFrameworkTest {

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void rowsKeepTheirValues() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(ResourceUtil.getLayoutId(activity, "activity_settings_more"));
		SettingsStore store = SettingsStore.getInstance(activity);

		// check row: default from settings.xml, a tap toggles and keeps it
		BaseSettingLayout wifi = (BaseSettingLayout) activity.findViewById(ResourceUtil.getViewId(activity, "setting_more_lock_wifi_picture"));
		assertTrue(store.getBoolean("show_wifi_picture"));
		assertTrue(find(wifi, CompoundButton.class).isChecked());
		wifi.performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(store.getBoolean("show_wifi_picture"));
		assertFalse(find(wifi, CompoundButton.class).isChecked());

		// choice row: the dialog's third entry is stored and shown as the summary
		BaseSettingLayout anim = (BaseSettingLayout) activity.findViewById(ResourceUtil.getViewId(activity, "setting_more_unlock_anim"));
		anim.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGroup radios = (ViewGroup) find(dialog.getWindow().getDecorView(), RadioButton.class).getParent();
		radios.getChildAt(2).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(2, store.getInt("unlock_anim"));
		assertEquals("Slide left", ((TextView) ((ViewGroup) ((ViewGroup) anim).getChildAt(0)).getChildAt(1)).getText().toString());

		// group rows: one stored value, read by getString and getSelected alike
		activity.setContentView(ResourceUtil.getLayoutId(activity, "activity_setting_setkey"));
		BaseSettingLayout no = (BaseSettingLayout) activity.findViewById(ResourceUtil.getViewId(activity, "setting_setkey_no"));
		BaseSettingLayout nine = (BaseSettingLayout) activity.findViewById(ResourceUtil.getViewId(activity, "setting_setkey_nine"));
		assertTrue(find(no, CompoundButton.class).isChecked());
		nine.performClick();
		assertEquals("lock_password_nine", store.getString("lock_password_group"));
		assertEquals("lock_password_nine", store.getSelected("lock_password_group"));
		assertTrue(find(nine, CompoundButton.class).isChecked());
		assertFalse(find(no, CompoundButton.class).isChecked());
	}
}
