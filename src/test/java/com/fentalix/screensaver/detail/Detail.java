package com.fentalix.screensaver.detail;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fentalix.screensaver.controler.content.ContentManager;
import com.fentalix.screensaver.controler.tools.LoadCallback;
import com.fentalix.screensaver.host.AppDriver;
import com.fentalix.screensaver.view.content.activity.DetailBroadCast;

import org.robolectric.RuntimeEnvironment;

/** The way a list opens the detail screen: its list loaded through the content layer, then DetailBroadCast. */
final class Detail {
	private Detail() {
	}

	/** Loads the list of the type (page 1) and opens the detail screen at the position. */
	static AppDriver open(String type, int position) {
		AppDriver driver = new AppDriver();
		Application app = RuntimeEnvironment.getApplication();
		driver.waitMs(1500);
		ContentManager.getInstance(app).loadCommonPage(type, 1, 18, null, new LoadCallback() {
		});
		for (int i = 0; i < 100 && ContentManager.getInstance(app).getResourcesByKey(type).isEmpty(); i++) {
			driver.waitMs(100);
		}
		Intent intent = new Intent(app, DetailBroadCast.class);
		intent.putExtra("comResourceType", type);
		intent.putExtra("comResourcePosition", position);
		app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		driver.settle();
		driver.waitMs(500);
		return driver;
	}

	/** Waits until the condition holds (at most 10 s). */
	static void until(AppDriver driver, java.util.function.BooleanSupplier condition) {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			driver.waitMs(100);
		}
	}

	/** The latest toast's text, or null. */
	static String toast() {
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	/** The id of the theme marked as applied. */
	static String applied() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("like_name", 0).getString("choose_id_screen", null);
	}

	static String text(AppDriver driver, String id) {
		return ((TextView) driver.find(id)).getText().toString();
	}

	static boolean shown(AppDriver driver, String id) {
		return driver.find(id).getVisibility() == View.VISIBLE;
	}

	/** Waits until the theme on the screen is downloaded (its apply button shows). */
	static void download(AppDriver driver) {
		driver.step("tap sp_detail_main_button_download");
		until(driver, () -> shown(driver, "sp_detail_main_button_apply_screen"));
	}
}
