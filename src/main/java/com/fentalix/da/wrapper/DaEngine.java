/*
 * Coordinates the ad platforms for the host app. init builds a "FIRST_DA_TYPE" platform by
 * reflection from a configured name, falling back to DaPlatformReplacement, and optionally a
 * "SECOND_DA_TYPE" one. It registers itself as their listener and as SwitcherManager's callback,
 * and registers a connectivity receiver. requestTask decides whether a task is claimed at once,
 * paid for with the first platform's points, or deferred behind an 8-second DialogTimeout while
 * platform or switch data is still being fetched. saveTask and restoreTask carry the current task
 * and switch state across a Bundle, and release tears everything down and drops the singleton.
 */
package com.fentalix.da.wrapper;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.fentalix.controler.tools.entry.EntryManager;
import com.fentalix.controler.tools.entry.a.BlacklistUtils;
import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.da.wrapper.activity.AdDialogs;

import java.io.File;
import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class DaEngine extends AdBase implements PointChangeListener,
		PlatformListener, AdStateListener {

	/**
	 * Cleared by release, so the next getInstance builds a new engine.
	 */
	private static DaEngine instance;

	private DaEngine(Context context) {
		// Only the application context is kept, so the singleton does not hold on to an Activity.
		appContext = context.getApplicationContext();
	}

	/**
	 * 获取引擎入口
	 * 
	 * @param context
	 * @return 引擎实例
	 */
	public static DaEngine getInstance(Context context) {
		// Not synchronized; only the context of the first call is used, and later calls ignore
		// theirs until release.
		if (instance == null)
			instance = new DaEngine(context);
		return instance;
	}

	/**
	 * Handler() binds to the Looper of the thread that constructs the engine, so every delayed
	 * DialogTimeout and PostUpdateRunnable runs on that thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Set in init; when true, showGgtLayout shows nothing.
	 */
	boolean blacklisted;
	Context appContext; // 当前安装本广告的应用的上下文环境
	/**
	 * Replaced only when init gets a non-null listener; release sets it back to null.
	 */
	InitCallback listener;

	/**
	 * Loads "com.fentalix.da.wrapper.<strPlatform>.SubDaPlatform" through its (Context) constructor.
	 * For example, "x" loads com.fentalix.da.wrapper.x.SubDaPlatform. "0" means no platform. A missing
	 * class, a missing constructor or a throwing constructor also gives null.
	 */
	private static DaPlatform createPlatform(Context context,
			String strPlatform) {
		DaPlatform platform = null;
		Class<?> provider;
		try {
			if (!"0".equals(strPlatform)) {
				provider = Class.forName("com.fentalix.da.wrapper." + strPlatform
						+ ".SubDaPlatform");
				Constructor<?> constructor = provider.getConstructor(Context.class);
				// A class that is not a DaPlatform throws ClassCastException here, which the catch
				// below turns into a null result.
				platform = (DaPlatform) constructor.newInstance(context);
			}
		} catch (Exception e) {
			// 创建平台失败时不抛出异常，返回null
			e.printStackTrace();
		}
		return platform;
	}

	private DaPlatform getPlatform(String strPlatform) {
		// Never returns null: a missing key gives a new DaPlatformReplacement on each call, and
		// that object is not put into the map.
		DaPlatform single = platforms.get(strPlatform);
		if (single == null)
			single = new DaPlatformReplacement(appContext);
		return single;
	}

	/**
	 * Keyed by "FIRST_DA_TYPE" and "SECOND_DA_TYPE"; restoreTask treats an empty map as an engine
	 * that has not been set up.
	 */
	HashMap<String, DaPlatform> platforms = new HashMap<String, DaPlatform>();

	/**
	 * If the first platform already shows its ad, the task is requested again 8 seconds later,
	 * without a dialog. Otherwise a loading dialog appears and DialogTimeout runs 8 seconds later.
	 */
	private void dispatchTask(Context context, TaskInfo task,
			TaskCallback callback) {
		// This path passes a null dialog to DialogTimeout, since no loading dialog is shown.
		if (getPlatform("FIRST_DA_TYPE").isAdDisplayed())
			handler.postDelayed(new DialogTimeout(this, context, task, callback, null), 8000L);
		else
			showDelayedDialog(context, task, callback);
	}

	private void showDelayedDialog(Context context, TaskInfo task,
			TaskCallback callback) {
		Dialog dialog = AdDialogs.createLoadingDialog(context);
		dialog.show();
		// The shown dialog is handed to DialogTimeout, which the handler runs 8 seconds later.
		DialogTimeout dTime = new DialogTimeout(this, context, task, callback,
				dialog);
		handler.postDelayed(dTime, 8000L);
	}

	private void postUpdate() {
		// Queued instead of run inline, so it runs on the handler's thread after the current
		// message has finished.
		handler.post(new PostUpdateRunnable(this));
	}

	@Override
	public final void notifyPointChange() {
		// The intent carries no extras; only its action signals that the first platform's points
		// changed. After release appContext is null and nothing is sent.
		Intent intent = new Intent("com.fentalix.da.wrapper.point_change");
		if (appContext != null)
			appContext.sendBroadcast(intent);
	}

	/*
	 * 仅在权限提升才保存和广播
	 */
	public final void setUseMode(int rightMode) {
		// The stored mode can only rise: with 1 stored, setUseMode(3) saves and broadcasts, while
		// with 3 stored, setUseMode(1) does nothing.
		boolean changed = false;
		Context context = appContext;
		if (rightMode > AdFileUtils.getUseMode(context)) {
			SharedPreferences prefs = context.getSharedPreferences(
					"ad_use_right", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("use_mode", rightMode);
			editor.commit();
			changed = true;
		}
		if (changed) {
			Intent intent = new Intent("com.fentalix.da.wrapper.use_mode_change");
			if (appContext != null)
				appContext.sendBroadcast(intent);
		}
	}

	@Override
	public final void onSecondPlatformReady() {
		// Called by SwitcherManager.applyConfig(true). With offers off, the second platform
		// replaces the first (whose context is cleared) and offers are switched on. With offers
		// on, the second platform is dropped. Either way its entry is removed.
		DaPlatform single = platforms.get("SECOND_DA_TYPE");
		if (single != null) {
			if (!SwitcherManager.getInstance(appContext).isOfferSwitchOn()) {
				getPlatform("FIRST_DA_TYPE").clearContext();
				platforms.remove("FIRST_DA_TYPE");
				platforms.put("FIRST_DA_TYPE", single);
				platforms.remove("SECOND_DA_TYPE");
				SwitcherManager.getInstance(appContext).enableOffers();
			} else if (SwitcherManager.getInstance(appContext).isOfferSwitchOn()) {
				single.clearContext();
				platforms.remove("SECOND_DA_TYPE");
			}
		}
		// Runs whether or not a second platform existed.
		postUpdate();
	}

	/**
	 * @param listener
	 */
	public final void init(Context context, InitCallback listener) {

		if (listener != null)
			this.listener = listener;

		// The fallback and the platforms' own contexts use appContext, since the DaPlatform
		// constructor takes the application context.
		DaPlatform platform = createPlatform(context,
				AdFileUtils.getConfigValue(appContext, "FIRST_DA_TYPE"));
		if (null == platform)
			platform = new DaPlatformReplacement(appContext);
		platform.setListener(this);
		platform.setPointListener(this);// 任何平台都要监听point的变化
		platforms.put("FIRST_DA_TYPE", platform);

		// Unlike the first platform, the second gets no fallback and is only stored if reflection
		// succeeds.
		DaPlatform single = createPlatform(context,
				AdFileUtils.getConfigValue(appContext, "SECOND_DA_TYPE"));
		if (null != single) {
			platforms.put("SECOND_DA_TYPE", single);
			single.setListener(this);
			single.setPointListener(this);
		}

		// SwitcherManager calls onSecondPlatformReady once, after its next applyConfig(true), and
		// then forgets the callback.
		SwitcherManager.getInstance(appContext).setCallback(this);
		// A ready first platform deletes the local blacklist file and clears the flag; otherwise
		// the flag comes from the local blacklist.
		if (platform.isReady()) {
			SwitcherManager.getInstance(appContext);
			File file = new File(BlacklistUtils.getBlacklistFilePath());
			file.delete();
			blacklisted = false;
		} else
			blacklisted = BlacklistUtils.isLocalBlacklisted();
		// A points limit of 0 forces offers off and 1 forces them on. Both go through
		// applyConfig(false), which fires no callback, so postUpdate is called here directly. Any
		// other value (the base class returns -1) reports stats and fetches the server config,
		// whose result arrives through onSecondPlatformReady.
		if (platform.getPointsLimit() == 0) {
			SwitcherManager.getInstance(appContext).disableOffers();
			postUpdate();
		} else if (1 == platform.getPointsLimit()) {
			SwitcherManager.getInstance(appContext).enableOffers();
			postUpdate();
		} else {
			AdStatReporter.report(appContext, platform.getId(),
					platform.getPid());
			// 从后台获取服务器开关
			SwitcherManager.getInstance(appContext).fetchConfig();
		}

		// Registered once per engine instance; release unregisters it.
		if (connectivityReceiver == null) {
			connectivityReceiver = new ConnectivityReceiver(this);
			IntentFilter intentFilter = new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION);
			appContext.registerReceiver(connectivityReceiver, intentFilter);
		}
	}

	private BroadcastReceiver connectivityReceiver;

	public final void refreshPoints2(Context context) {
		getPlatform("FIRST_DA_TYPE").refreshPoints(context);
	}

	public final int getPoints() {
		// Returns the balance that spendPoints lowers and setPoints overwrites.
		return getPlatform("FIRST_DA_TYPE").getSpentPoints();
	}

	public final TaskInfo getTask() {
		return currentTask;
	}

	public final int getUseMode() {
		return AdFileUtils.getUseMode(appContext);
	}

	/*
	 * 权限是否为1
	 */
	public final boolean isModeOne() {
		return 1 == AdFileUtils.getUseMode(appContext);
	}

	/*
	 * 权限是否为3
	 */
	public final boolean isModeThree() {
		return 3 == AdFileUtils.getUseMode(appContext);
	}

	public final boolean isSwitchOn() {
		return AdFileUtils.isSwitchOn(appContext);
	}

	public final View getQuitAdView2(Context context) {
		QuitAdView adView = getPlatform("FIRST_DA_TYPE").getQuitAdView(
				context);
		// Null-safe: a platform without a quit ad gives null.
		return adView == null ? null : adView.getView();
	}

	public final void showOfferWall(Context context, TaskInfo task) {
		// Shown only when the local blacklist is off and offersSwitcher is 1.
		if (SwitcherManager.getInstance(appContext).isOfferSwitchOn()) {
			getPlatform("FIRST_DA_TYPE").showTask(context, task);
			AdFileUtils.log(this, "jfq开关为开，jfq可以显示");
		} else
			AdFileUtils.log(this, "jfq开关为关，jfq不显示");
	}

	private TaskInfo currentTask;

	/**
	 * The switch state is saved every time; task fields only when a task exists. The keys, spelled
	 * as they stand, must match those read in restoreTask.
	 */
	public final void saveTask(Bundle outState) {
		SwitcherManager.getInstance(appContext).saveToBundle(outState);
		if (null != currentTask) {
			outState.putString("task_fun_key", currentTask.funKey);
			outState.putString("task_guide_pics", currentTask.guidePics);
			outState.putString("task_str_pic", currentTask.strPic);
			outState.putString("task_theme", currentTask.theme);
			outState.putInt("task_level", currentTask.level);
			outState.putInt("task_mutiple", currentTask.multiple);
			outState.putBoolean("task_excuted", currentTask.executed);
		}
	}

	public final void restoreTask(Context context, Bundle inState) {
		// inState must hold the keys written by saveTask, since restoreFromBundle passes the saved
		// status string to GettingStatus.valueOf.
		if (platforms.size() <= 0) { // 平台已不存在时才恢复
			SwitcherManager.getInstance(appContext).restoreFromBundle(inState);
			String taskKey = inState.getString("task_fun_key");
			// A task is rebuilt only if its fun key was saved.
			if (taskKey != null) {
				currentTask = new TaskInfo();
				currentTask.funKey = taskKey;
				currentTask.guidePics = inState
						.getString("task_guide_pics");
				currentTask.strPic = inState.getString("task_str_pic");
				currentTask.theme = inState.getString("task_theme");
				currentTask.level = inState.getInt("task_level");
				currentTask.multiple = inState.getInt("task_mutiple");
				currentTask.executed = inState
						.getBoolean("task_excuted");
			}
			// Unlike init, the restored platform gets a point listener but no PlatformListener.
			DaPlatform platform = createPlatform(context, AdFileUtils
					.getConfigValue(appContext, "FIRST_DA_TYPE"));
			if (platform == null) {
				DaPlatformReplacement single = new DaPlatformReplacement(
						appContext);
				platforms.put("FIRST_DA_TYPE", single);
			} else {
				AdStatReporter.report(appContext, platform.getId(),
						platform.getPid());
				// With offers off, the platform configured as SECOND_DA_TYPE is stored under the
				// first key. If it cannot be created, the map keeps no first entry, and
				// getPlatform falls back to a replacement.
				if (SwitcherManager.getInstance(appContext).isOfferSwitchOn()) {
					platform.setPointListener(this);
					platforms.put("FIRST_DA_TYPE", platform);
				} else {
					DaPlatform single = createPlatform(
							context,
							AdFileUtils.getConfigValue(appContext,
									"SECOND_DA_TYPE"));
					if (single != null) {
						single.setPointListener(this);
						platforms.put("FIRST_DA_TYPE", single);
					}
				}
			}
		}
	}

	public final void showGgtLayout(Context context, LinearLayout layout) {
		// Old views are removed before the platform fills the layout.
		if (!blacklisted) {
			layout.removeAllViews();
			getPlatform("FIRST_DA_TYPE").showInLayout(context, layout);
			AdFileUtils.log(this, "ggt开关为开，ggt可以显示");
		} else
			AdFileUtils.log(this, "ggt开关为关，ggt不显示");
	}

	public final void claimTask(TaskCallback callback) {
		// This only hands over a task whose right is already held and which is not yet executed;
		// no points are spent.
		if (currentTask == null || currentTask.executed)
			return;
		SwitcherManager switcher = SwitcherManager.getInstance(appContext);
		if (switcher.hasUsageRight(currentTask)) {
			callback.onClaim(currentTask);
		}
	}

	public final boolean requestTask(Context context, TaskInfo task,
			TaskCallback callback) {
		boolean didAccess = true;

		// A null task or callback returns true and does nothing.
		if (task == null || callback == null)
			return didAccess;
		// "vip" tasks are never stored as currentTask, so claimTask and saveTask ignore them.
		if (!"vip".equals(task.funKey))
			currentTask = task;

		// With only the replacement platform, every task is claimed for free.
		if (getPlatform("FIRST_DA_TYPE") instanceof DaPlatformReplacement) {
			callback.onClaim(task);

		} else {
			SwitcherManager switcher = SwitcherManager.getInstance(context);
			if (switcher.hasUsageRight(task)) {
				callback.onClaim(task); // 用户已经获取了该功能的使用权限
			} else if (!AdFileUtils.isNetworkAvailable(context)) {
				AdDialogs.showNoNetworkTip(context);
				didAccess = false;
			} else {
				// Zero-padded "HH:mm" strings compare like times. For example, "06:59" is less
				// than "07:00" and "21:31" is greater than "21:30", so both take this branch,
				// while "12:00" goes on to the status checks below.
				SimpleDateFormat df = new SimpleDateFormat("HH:mm");
				String format = df.format(new Date());
				if (format != null && (format.compareTo("07:00") < 0
						|| format.compareTo("21:30") > 0)) {
					// This forces offers on with a cost of 1 per unit. A locally blacklisted
					// device already passed hasUsageRight, so getPointCost here returns
					// task.multiple. For example, with multiple 2 and a balance of 5, 2 is spent
					// and 3 remain. With a balance of 1, the tip is shown and nothing is spent.
					switcher.enableOffers();
					int cost = switcher.getPointCost(task);
					if (cost > getPlatform("FIRST_DA_TYPE")
							.getSpentPoints()) {
						TaskCallback.showInsufficientPoints(context);
						setUseMode(1);
						didAccess = false;
					} else {
						AdFileUtils.log(this, "拥有point："
								+ getPlatform("FIRST_DA_TYPE")
										.getSpentPoints() + "，要花point："
								+ cost);
						cost = switcher.getPointCost(task);
						getPlatform("FIRST_DA_TYPE").spendPoints(cost);
						switcher.grantUsageRight(task);
						callback.onClaim(task);
						setUseMode(3);
					}
				} else if (getPlatform("FIRST_DA_TYPE").getStatus() == GettingStatus.GET_FAILED) {
					AdFileUtils.log(this,
							"获取da数据失败，请检查软件串号和渠道号");
					callback.onClaim(task);
				} else if (getPlatform("FIRST_DA_TYPE").getStatus() == GettingStatus.GETTING) {
					AdFileUtils.log(this, "da数据正在获取");
					showDelayedDialog(context, task, callback);
					didAccess = false;
				} else if (getPlatform("FIRST_DA_TYPE").getStatus() == GettingStatus.NEVER_GOT) {
					// The listener is set again, so the platform reports back once its data
					// arrives.
					getPlatform("FIRST_DA_TYPE").setListener(this);
					showDelayedDialog(context, task, callback);
					didAccess = false;
				} else if (switcher.getFetchStatus() == GettingStatus.GET_FAILED) {
					AdFileUtils.log(this,
							"获取da开关数据失败，请检查服务器");
					dispatchTask(context, task, callback);
				} else if (switcher.getFetchStatus() == GettingStatus.GETTING) {
					AdFileUtils.log(this, "da开关数据尚在获取");
					dispatchTask(context, task, callback);
					didAccess = false;
				} else if (switcher.getFetchStatus() == GettingStatus.NEVER_GOT) {
					// This starts the download; the task is retried after the 8-second delay.
					switcher.fetchConfig();
					dispatchTask(context, task, callback);
					didAccess = false;
				} else if (switcher.isLimitReached(task)) {
					callback.onClaim(task);
				} else {
					int cost = switcher.getPointCost(task);
					if (cost > getPlatform("FIRST_DA_TYPE")
							.getSpentPoints()) {
						TaskCallback.showInsufficientPoints(context);
						setUseMode(1);
						didAccess = false;
					} else {
						AdFileUtils.log(this, "拥有point："
								+ getPlatform("FIRST_DA_TYPE")
										.getSpentPoints() + "，要花point："
								+ cost);
						cost = switcher.getPointCost(task);
						// A zero cost grants the right without touching the points.
						if (cost != 0)
							getPlatform("FIRST_DA_TYPE").spendPoints(
									cost);
						switcher.grantUsageRight(task);
						callback.onClaim(task);
						setUseMode(3);
					}
				}
			}
		}
		return didAccess;
	}

	/**
	 * A new platform is built by name on each call and is not stored. The result is false only
	 * when the switch is on and creation fails; with the switch off it stays true.
	 */
	public final boolean showSelfList(Context context, String strPlatform) {
		boolean success = true;
		if (SwitcherManager.getInstance(appContext).isOfferSwitchOn()) {
			DaPlatform single = createPlatform(context, strPlatform);
			if (single == null)
				success = false;
			else
				single.onShowMore(context);
			AdFileUtils.log(this, "自家列表开关为开，自家列表可以显示");
		} else
			AdFileUtils.log(this, "自家列表开关为关，自家列表不显示");
		return success;
	}

	public final void release() {
		// Order matters: the entries and receiver are released while appContext is still set.
		// Unregister errors, such as a receiver that was never registered, are ignored.
		// SwitcherManager's singleton is not reset here.
		EntryManager.getInstance(appContext).releaseAll();
		try {
			appContext.unregisterReceiver(connectivityReceiver);
		} catch (Exception e) {
		}
		appContext = null;

		for (Map.Entry<String, DaPlatform> entry : platforms.entrySet())
			entry.getValue().clearContext();
		platforms.clear();
		instance = null;
		listener = null;
	}
}
