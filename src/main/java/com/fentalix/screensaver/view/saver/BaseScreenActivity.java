/*
 * Base lock-screen activity that builds one of two layouts, chosen by the code_version of the
 * current scene. A subclass sets the scene in beforeLaunch. onCreate then reads the version from
 * the scene's modules.xml. Below 7 it fills a ScreenSaverLayout from rects.xml and modules.xml and
 * registers every module and area with an InformationCenter. At 7 or above it inflates an
 * SSLayout. Both layouts report unlocks through onPostUnlock, and the startActivity override
 * routes every launch through handleUnlock too. The lifecycle callbacks forward to whichever
 * layout exists, and locked is set on resume and cleared on unlock.
 */
package com.fentalix.screensaver.view.saver;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;

import com.fentalix.controler.tools.AudioTool;
import com.fentalix.controler.tools.entry.EntryManager;
import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.controler.tools.infor.InforCenter;
import com.fentalix.controler.tools.settings.SettingsStore;
import com.fentalix.screensaver.controler.content.ResourcePaths;
import com.fentalix.screensaver.controler.content.ScreenHelpManager;
import com.fentalix.screensaver.controler.content.ScreenSaverHelper;
import com.fentalix.screensaver.controler.tools.DesktopConfig;
import com.fentalix.screensaver.controler.tools.ImageCache;
import com.fentalix.screensaver.view.content.util.ContentUtils;
import com.fentalix.screensaver.view.saver.gesture.ModuleTouchListener;
import com.fentalix.screensaver.view.saver.infor.InformationCenter;
import com.fentalix.screensaver.view.saver.manager.SaverResources;
import com.fentalix.screensaver.view.saver.manager.ScreenSaverManager;
import com.fentalix.screensaver.view.saver.parser.ModuleXmlParser;
import com.fentalix.screensaver.view.saver.widget.BaseModule;
import com.fentalix.screensaver.view.saver.widget.ScreenSaverItem;
import com.fentalix.tool.ResourceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public abstract class BaseScreenActivity extends Activity implements ModuleTouchListener {

	private InformationCenter informationCenter;
	private ScreenSaverLayout		screenSaverLayout;
	private ViewGroup				mainLayout;
	private Handler					handler;
	private boolean					locked;
	/**
	 * beforeLaunch runs before onCreate first uses this value, so a subclass can set it there
	 * through setSceneName.
	 */
	private String					sceneName	= "";
	/**
	 * Takes the first "sub" tag's code_version. It is 0 if that attribute cannot be read and -1 if
	 * parsing fails. Both values are below 7 and so select the older layout.
	 */
	private int codeVersion;
	private SSLayout sslayout;

	public final Handler getHandler() {
		return handler;
	}

	private void readCodeVersion() {
		InputStream is = ImageCache.getInstance().openStream("modules.xml", sceneName);
		XmlPullParser p;
		try {
			p = Xml.newPullParser();
			p.setInput(is, "utf-8");
			// The loop stops at the first "sub" start tag, so any later ones are ignored.
			for (int eventType = p.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = p.next()) {
				if (eventType == XmlPullParser.START_TAG && "sub".equals(p.getName())) {
					try {
						codeVersion = ContentUtils.getIntAttribute(p, "code_version", false, 0);
					} catch (Exception e) {
						codeVersion = 0;
					}
					break;
				}
			}
		} catch (Exception e) {
			codeVersion = -1;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 启动锁屏
	 */
	public abstract void beforeLaunch();
	
	/**
	 * 获取皮肤容器的根View，方法需要在需要在onCreate之后调用
	 * @return the mainLayout
	 */
	public ViewGroup getMainLayout() {
		return mainLayout;
	}

	public View getScreenSaverLayout() {
		// Returns whichever layout onCreate created.
		if (sslayout != null) {
			return sslayout;
		} else if (screenSaverLayout != null) {
			return screenSaverLayout;
		}
		// 默认
		if (codeVersion >= 7) {
			return sslayout;
		} else {
			return screenSaverLayout;
		}
	}

	public boolean isLocked() {
		return locked;
	}
	
	/**
	 * Returning true makes handleUnlock finish the activity and makes onStop skip the SSLayout
	 * refresh.
	 */
	public boolean needFinishAfterUnlock() {
		return false;
	}

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		
		// Hardware acceleration is requested on the window before any content view is set.
		if (SettingsStore.getInstance(this).getBoolean("animation_view_acceleration")) {
			getWindow().setFlags(LayoutParams.FLAG_HARDWARE_ACCELERATED, LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		
		this.beforeLaunch();

		ScreenSaverManager.getInstance(this).setScene(sceneName);
		// The style name comes from the setting plus one. Example: unlock_anim 0 gives
		// "ss_exit_anim1".
		String unlockAnim = "ss_exit_anim"
			+ (SettingsStore.getInstance(this).getInt("unlock_anim") + 1);
		getWindow().setWindowAnimations(ResourceUtil.getStyleId(this, unlockAnim));
		SaverResources.primary = SaverResources.loadPrimary(this);
		SaverResources.secondary = SaverResources.loadSecondary(this);

		// This must follow beforeLaunch and setScene because it opens modules.xml for sceneName.
		readCodeVersion();
		if (codeVersion < 7) {
			mainLayout = (ViewGroup) View.inflate(this, ResourceUtil.getLayoutId(this, "activity_screen_saver"), null);

			informationCenter = new InformationCenter(this);
			informationCenter.init();

			screenSaverLayout = (ScreenSaverLayout) mainLayout.findViewById(ResourceUtil.getViewId(this, "screen_saver_layout_screen_saver"));
			screenSaverLayout.setUnlockListener(this);
			
			InputStream isRects = ImageCache.getInstance().openStream("rects.xml", sceneName);
			InputStream isModules = ImageCache.getInstance().openStream("modules.xml", sceneName);
			// If either stream is null, neither file is parsed, and the one that opened is closed.
			if (isRects != null && isModules != null) {
				// 加载RECTS, skin
				AdFileUtils.loadRects(isRects, screenSaverLayout);

				// 加载数据进去
				new ModuleXmlParser().parse(isModules, screenSaverLayout, this, null);
			} else {
				try {
					if (isRects != null) {
						isRects.close();
					}
					if (isModules != null) {
						isModules.close();
					}
				} catch (IOException e) {
				}
			}

			// If nothing loaded, the activity finishes before any content view is set.
			if (!screenSaverLayout.isLoaded()) {
				finish();
				return;
			}

			/* 每一个模块加入信息中心 */
			for (int x = 0; x < screenSaverLayout.getChildCount(); x++) {
				// Every child is cast to BaseModule and registered by module id. Hit areas are
				// then registered by item id.
				BaseModule child = (BaseModule) screenSaverLayout.getChildAt(x);
				informationCenter.register(child.getModuleId(), child);
			}
			/* 每一个区域加入信息中心 */
			for (int x = 0; x < screenSaverLayout.getAreaCount(); x++) {
				ScreenSaverItem hitArea = screenSaverLayout.getArea(x);
				informationCenter.register(hitArea.getItemId(), hitArea);
			}
		} else {
			// Called only so the shared instance exists before the layout inflates; the result is
			// discarded.
			InforCenter.getInstance(this);
			mainLayout = (ViewGroup) View.inflate(this, ResourceUtil.getLayoutId(this, "activity_screen_saver_7"), null);
			sslayout = (SSLayout) mainLayout.findViewById(ResourceUtil.getViewId(this, "screen_saver_layout_ss"));
			sslayout.setUnlockListener(this);
		}

		// 创建主界面视图
		setContentView(mainLayout);
	}
	
	protected void handleUnlock(Intent intent) {
		// Cleared first, so isLocked is false for everything below, including onStop.
		locked = false;

		if (intent != null) {
			int type = intent.getIntExtra("lf.unlock.extra.TYPE", 0);
			// The unlock type picks the action. 2 and unknown types start the intent, 4 broadcasts
			// it, and 16 does nothing. 8 runs the entry "sd_" plus the "url" extra, but only for
			// the TO_ENTRY action.
			switch (type) {
				case 2:
					// super is needed because this class's startActivity redirects back into
					// onPostUnlock and would loop.
					super.startActivity(intent);
					break;
				case 4:
					sendBroadcast(intent);
					break;
				case 16:
					break;
				case 8:
					/* 执行入口 */
					if (intent != null && "lf.unlock.action.TO_ENTRY".equals(intent.getAction())) {
						String id = intent.getStringExtra("url");
						EntryManager.getInstance(getApplicationContext()).autoExecuteById(this, "sd_" + id);
					}
					break;
				default:
					super.startActivity(intent);
					break;
			}
		}

		// An SSLayout activity is kept alive and moved to the back instead of being finished. When
		// the running-task list, capped at 30, holds only one task, the launcher is shown first.
		if (sslayout != null && !needFinishAfterUnlock()) {
			ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningTaskInfo> tasks = manager.getRunningTasks(30);
			if (tasks.size() == 1) {
				try {
					showLauncher();
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
			moveTaskToBack(true);
		} else {
			finish();
		}
		// Passing 0 for both animations suppresses the transition.
		this.overridePendingTransition(0, 0);
		boolean playSound = false;
		// Sound plays only for a null intent or one flagged IS_UNLOCK. A switcher value of 2
		// always plays it and 0 never does. Any other value plays it only when the ringer is
		// neither silent nor vibrate.
		if (intent == null || intent.getBooleanExtra("lf.unlock.extra.IS_UNLOCK", false)) {
			
			int switcher = SettingsStore.getInstance(this).getInt("sound_switcher_choose") ;
			
			if (2 == switcher) {
				playSound = true;
			} else if (0 == switcher) {
				playSound = false; 
			} else {
				/* 这里我们只通过AudioManager来判断音量 */
				AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				playSound = manager.getRingerMode() != AudioManager.RINGER_MODE_SILENT &&  manager.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE;
			}
			if (playSound) {
				ScreenSaverManager.getInstance(this).playSound();
			}
		}
		// Only a plain unlock with no intent is reported, under the same "score_time" key that
		// onResume used to start the timer.
		if (intent == null) {
			ScreenHelpManager.getInstance(this).shareUnlockSuccess(this, "score_time", sceneName);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Both layouts are released and their fields cleared, so each is released at most once.
		if (informationCenter != null) {
			informationCenter.release();
		}
		informationCenter = null;
		if (screenSaverLayout != null) {
			screenSaverLayout.release();
		}
		screenSaverLayout = null;
		if (sslayout != null) {
			sslayout.release();
		}
		sslayout = null;
		super.onDestroy();
	}

	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Reapplies the scene when the activity is reused. Version 7 scenes also refresh the
        // missed-call and missed-SMS counts.
        ScreenSaverManager.getInstance(this).setScene(sceneName);
        if (codeVersion >= 7) {
			InforCenter.getInstance(this).refresh(InforCenter.Concern.MISS_CALL);
			InforCenter.getInstance(this).refresh(InforCenter.Concern.MISS_SMS);
		}
    }
	
	/**
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {

		if (screenSaverLayout != null) {
			screenSaverLayout.pause();
		}
		if (sslayout != null) {
			sslayout.pause();
		}
		super.onPause();
	}

	@Override
	public void onPostUnlock(Intent intent) {
		handleUnlock(intent);
	}

	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume restarts the unlock timer and marks the screen locked again.
		ScreenHelpManager.getInstance(this).startUnlockTimer(sceneName, "score_time");
		this.locked = true;
		if (screenSaverLayout != null) {
			screenSaverLayout.resume();
		}
		if (sslayout != null) {
			sslayout.refresh();
		}
	}

	/**
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (screenSaverLayout != null) {
			screenSaverLayout.start();
		}
	}

	/**
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();

		// After an unlock that kept the SSLayout alive, the screen is prepared for its next
		// showing. If the applied scene changed, it switches the scene, creates a loader and
		// reloads; otherwise it only resets.
		if (!isLocked() && this.sslayout != null && !needFinishAfterUnlock()) {
			ScreenSaverHelper.getInstance(this).broadcastStatus("screen_refresh", "", "", false);
			String newAppliedScene = ResourcePaths.getApplyPath(this);
			if (!newAppliedScene.equals(sceneName)) {
				this.setSceneName(newAppliedScene);
				ImageCache.getInstance().createLoader(sceneName);
				this.sslayout.reload();
			} else {
				this.sslayout.reset();
			}
		}

		System.gc();
	}

	/**
	 * 退出到真正的桌面
	 */
	public void showLauncher() {
		
		// Looks for the home activity whose package matches the "false_desktop" value. If none
		// matches, it falls back to the first home activity, so at least one home activity must
		// exist.
		String pkgName = DesktopConfig.getInstance(this).getValue("false_desktop");
		String activityName = "";

		List<ResolveInfo> activities = AdFileUtils.getHomeActivities(getApplicationContext());
		for (int i = 0; i < activities.size(); i++) {
			ActivityInfo info = activities.get(i).activityInfo;
			if (info.applicationInfo.packageName.equals(pkgName)) {
				activityName = info.name;
				break;
			}
		}
		if ("".equals(activityName)) {
			ActivityInfo info = activities.get(0).activityInfo;
			pkgName = info.applicationInfo.packageName;
			activityName = info.name;
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setComponent(new ComponentName(pkgName, activityName));
		// super bypasses the override, which would otherwise treat this launch as an unlock.
		super.startActivity(intent);
	}
	
	@Override
	public void startActivity(Intent intent) {
		// Any activity launch made through this activity is handled as an unlock request.
		onPostUnlock(intent);
	}

	/**
	 * @param sceneName the sceneName to set
	 */
	public final void setSceneName(String sceneName) {
		this.sceneName = sceneName;
		// Also copied into AudioTool's static field, so audio lookups use the same scene.
		AudioTool.sceneName = this.sceneName;
	}

	/**
	 * @return the sceneName
	 */
	protected final String getSceneName() {
		return sceneName;
	}
}
