/*
 * Shows a splash screen and then hands control to a target activity. onCreate draws a background
 * image from the assets and an optional "market" image, then posts guideTask after 200 ms and
 * shortTimeTask after the minimum display time. The setters (target class and extras, guide flag,
 * load counts, display times) configure the screen. goToNextActivity builds the final intent. When
 * a guide is enabled and the stored version name differs from the current one, it goes through
 * GuideActivity first. onDestroy removes every posted task and recycles both bitmaps.
 */
package com.fentalix.screensaver.view.content.welcome;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.fentalix.controler.tools.AudioTool;
import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.screensaver.view.content.welcome.audio.AudioInfo;
import com.fentalix.tool.ResourceUtil;

import java.io.InputStream;

public class BaseWelcomeActivity extends Activity {
	String goToClass = null;
	Bundle goToExtras = null;
	/**
	 * Starts true; setLoadProgressCount makes it false until addLoadedProgressCount has been
	 * called the configured number of times.
	 */
	boolean loadFinished = true;

	/**
	 * Read only when onCreate posts shortTimeTask, so setShortTime changes the delay only if it is
	 * called before onCreate runs.
	 */
	private int shortTime = 2000;
	private ImageView marketImage;
	private Bitmap backgroundBitmap;
	private Bitmap marketBitmap;

	boolean haveGuideActivity = false;

	private int loadProgressTotal = 0;
	private int loadProgressCount = 0;

	static void finishLoading(BaseWelcomeActivity activity, boolean finished) {
		activity.loadFinished = true;
	}

	// 版本变化时先进入引导页，否则直接进入目标界面
	static void goToNextActivity(BaseWelcomeActivity activity) {
		// The version is stored under "version" in the private "welcome" preferences and is
		// committed before launching, so the guide appears once per new version name.
		// GuideActivity receives the real target as "go_to_class".
		boolean versionChanged = false;
		Intent intent = new Intent();
		if (activity.haveGuideActivity) {
			String version = AdFileUtils.getVersionName(activity);
			SharedPreferences preferences = activity.getSharedPreferences("welcome", MODE_PRIVATE);
			if (!version.equals(preferences.getString("version", ""))) {
				preferences.edit().putString("version", version).commit();
				versionChanged = true;
			}
			if (versionChanged) {
				intent.setClass(activity, GuideActivity.class);
				intent.putExtra("go_to_class", activity.goToClass);
			} else {
				intent.setClassName(activity, activity.goToClass);
			}
		} else {
			intent.setClassName(activity, activity.goToClass);
		}
		if (activity.goToExtras != null) {
			intent.putExtras(activity.goToExtras);
		}
		// The splash finishes right after starting the next screen, so it does not stay on the
		// back stack.
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * Example: with a total of 3, the third call sets loadFinished. Any further calls leave it
	 * true.
	 */
	public void addLoadedProgressCount() {
		loadProgressCount++;

		if (loadProgressCount >= loadProgressTotal) {
			loadFinished = true;
		}
	}

	Handler handler = new Handler();

	private Runnable shortTimeTask = new ShortTimeTask(this);

	private Runnable longTimeTask = new LongTimeTask(this);

	private Runnable guideTask = new GuideTask(this);

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(ResourceUtil.getLayoutId(this, "activity_welcome"));

		View layout = findViewById(ResourceUtil.getViewId(this, "welcome_bg"));
		try {
			// The bitmap is kept in a field so onDestroy can recycle it. If the open or decode
			// fails, the layout keeps whatever background it already had.
			InputStream in = getAssets().open("welcome/welcome_activity_bg.jpg");
			backgroundBitmap = BitmapFactory.decodeStream(in);
			in.close();
			layout.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
		} catch (Exception e) {
			e.printStackTrace();
		}

		marketImage = (ImageView) findViewById(ResourceUtil.getViewId(this, "welcome_image_market"));
		// The image path comes from AudioTool under "market". A failure to open or decode it is
		// ignored, and the view keeps its layout visibility.
		AudioInfo info = AudioTool.getInfo(this, "market");
		if (info != null && info.getPath() != null) {
			try {
				InputStream is = getAssets().open(info.getPath());
				marketBitmap = BitmapFactory.decodeStream(is);
				marketImage.setImageBitmap(marketBitmap);
				marketImage.setVisibility(View.VISIBLE);
				is.close();
			} catch (Exception e) {
			}
		} else {
			marketImage.setVisibility(View.GONE);
		}

		handler.postDelayed(shortTimeTask, shortTime);
		handler.postDelayed(guideTask, 200);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Removing all three callbacks keeps any pending task from running against a destroyed
		// activity.
		handler.removeCallbacks(guideTask);
		handler.removeCallbacks(longTimeTask);
		handler.removeCallbacks(shortTimeTask);

		// The image is detached from its view before the bitmap is recycled.
		marketImage.setImageBitmap(null);

		if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}

		if (marketBitmap != null && !marketBitmap.isRecycled()) {
			marketBitmap.recycle();
			marketBitmap = null;
		}

		System.gc();
	}

	public void setGoToClass(String className, Bundle extras) {
		goToClass = className;
		goToExtras = extras;
	}

	/**
	 * 如果有引导则设为true
	 */
	public void setHaveGuideActivity() {
		haveGuideActivity = true;
	}

	public void setLoadProgressCount(int totalCount) {
		loadFinished = false;
		loadProgressTotal = totalCount;
	}

	/**
	 * 增加显示闪屏时间
	 */
	public void setLongTime(int millis) {
		// Every call posts another longTimeTask, and onDestroy removes all of them.
		handler.postDelayed(longTimeTask, millis);
	}

	/**
	 * 设置最短显示闪屏时间
	 */
	public void setShortTime(int millis) {
		shortTime = millis;
	}
}
