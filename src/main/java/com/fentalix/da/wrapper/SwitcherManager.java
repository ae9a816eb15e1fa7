/*
 * Holds the offer switch configuration (switch flag, points per unit, level limit) and per-task
 * usage rights. fetchConfig downloads the config through DownloadManager. onDownloadOver builds a
 * new SwitchConfig from the first parsed entry or from defaults, and applyConfig marks the status
 * HAVE_GOT and fires the pending AdStateListener once. Usage rights persist in the "ad_use_right"
 * preferences under funKey+level, while the config and status survive process recreation only
 * through saveToBundle and restoreFromBundle.
 */
package com.fentalix.da.wrapper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadManager;
import com.fentalix.controler.tools.download.DownloadTask;
import com.fentalix.controler.tools.entry.EntryUrlFactory;
import com.fentalix.controler.tools.entry.EntryXmlParser;
import com.fentalix.controler.tools.entry.a.BlacklistUtils;
import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.controler.tools.entry.match.Entry;

import java.io.InputStream;
import java.util.ArrayList;

public final class SwitcherManager implements DownloadListener {

	private SharedPreferences prefs;

	private static SwitcherManager instance;

	private Context appContext;

	private GettingStatus status;

	private SwitchConfig config;

	/**
	 * 从文件中获取记录，获取服务器开关，当开关开启时，为task提供限制检测、使用权获取、获取所需积分
	 * 
	 * @param context
	 * @return 单例
	 */
	public static SwitcherManager getInstance(Context context) {
		// Not synchronized; only the context of the first call is used.
		if (instance == null)
			instance = new SwitcherManager(context);
		return instance;
	}

	private SwitcherManager(Context context) {
		status = GettingStatus.NEVER_GOT;
		this.appContext = context.getApplicationContext();
		this.prefs = context.getSharedPreferences("ad_use_right",
				Context.MODE_PRIVATE);
		config = new SwitchConfig();
	}

	/**
	 * Set by setCallback, and fired then cleared only by applyConfig(true).
	 */
	private AdStateListener pendingCallback;

	private void applyConfig(boolean needCallback) {
		status = GettingStatus.HAVE_GOT;
		AdFileUtils.log(this, "da开关刷新");
		AdFileUtils.log(this, "jfq = " + config.offersSwitcher);
		AdFileUtils.log(this, "jfs = " + config.spendPointCount);
		if (pendingCallback != null && needCallback) {
			pendingCallback.onSecondPlatformReady();
			pendingCallback = null;
		}
	}

	public final void saveToBundle(Bundle outState) {
		// freeUse is not saved, so restoring keeps the current freeUse value.
		outState.putString("switcher_params_status",
				status.toString());
		outState.putInt("switcher_params_spend_point_count",
				config.spendPointCount);
		outState.putInt("switcher_params_offers_switcher",
				config.offersSwitcher);
		outState.putInt("switcher_params_level_limit",
				config.levelLimit);
	}

	protected final void setCallback(AdStateListener callback) {
		if (callback != null)
			pendingCallback = callback;
	}

	public final boolean hasFreeUse() {
		return config.freeUse;
	}

	public final boolean hasUsageRight(TaskInfo task) {
		// The checks run in order: the "vip0" flag, then the funKey+level key (funKey "skin",
		// level 2 gives "skin2"), then the local blacklist. Any match grants the right.
		if (prefs.getBoolean("vip0", false))
			AdFileUtils.log(this, "用户是vip，已经获得了所有使用权");
		else if (prefs.getBoolean(task.funKey + task.level, false))
			AdFileUtils.log(this, "用户已经获取了该功能的使用权限");
		else if (BlacklistUtils.isLocalBlacklisted())
			AdFileUtils.log(this, "本手机是本地黑名单，可以使用该功能");
		else
			return false;
		return true;
	}

	public final void restoreFromBundle(Bundle inState) {
		status = GettingStatus.valueOf(inState
				.getString("switcher_params_status"));
		// a fetch in flight did not outlive the process: it is to be fetched again
		if (status == GettingStatus.GETTING)
			status = GettingStatus.NEVER_GOT;
		config.spendPointCount = inState
				.getInt("switcher_params_spend_point_count");
		config.offersSwitcher = inState
				.getInt("switcher_params_offers_switcher");
		config.levelLimit = inState
				.getInt("switcher_params_level_limit");
	}

	public final boolean isOfferSwitchOn() {
		// The local blacklist overrides the server switch.
		return !BlacklistUtils.isLocalBlacklisted()
				&& config.offersSwitcher == 1;
	}

	protected final boolean isLimitReached(TaskInfo task) {
		if (!isOfferSwitchOn()) {
			AdFileUtils.log(this, "流量交换开关没开");
			return true;
		} else {
			// Any level other than -1 counts as reached. For -1, 0 >= levelLimit holds only when
			// the limit is 0 or less. The method returns false only when the switch is on and the
			// level is reached, which DaEngine takes to mean the task must be paid for. Level 3
			// gives false; level -1 with limit 1 gives true.
			boolean levelReached = task.level != -1 ? true
					: task.level + 1 >= config.levelLimit;
			if (!levelReached) {
				AdFileUtils.log(this, "没有达到关数或者启动次数的限制");
				return true;
			} else
				return false;
		}
	}

	public final int getPointCost(TaskInfo task) {
		// Returns -1 with the switch off; otherwise, for example, 2 points times multiple 3 gives
		// 6.
		return !isOfferSwitchOn() ? -1 : config.spendPointCount
				* task.multiple;
	}

	/**
	 * enableOffers and disableOffers change the config locally and mark it HAVE_GOT without firing
	 * the callback. A later fetchConfig then only reapplies this config.
	 */
	public final void enableOffers() {
		config.offersSwitcher = 1;
		config.spendPointCount = 1;
		applyConfig(false);
	}

	public final void disableOffers() {
		config.offersSwitcher = 0;
		config.spendPointCount = -1;
		applyConfig(false);
	}

	public final void grantUsageRight(TaskInfo task) {
		// commit writes synchronously, so the right holds before onClaim runs.
		prefs.edit().putBoolean(task.funKey + task.level, true).commit();
	}

	private final static int TYPE_SWITCHER_DATA = 28;

	protected final void fetchConfig() {
		// Downloads only from NEVER_GOT or GET_FAILED. Without a network the status is left
		// unchanged, so a later call can retry. HAVE_GOT reapplies the current config and fires
		// the callback; GETTING does nothing.
		if (GettingStatus.NEVER_GOT == status
				|| GettingStatus.GET_FAILED == status) {
			if (!AdFileUtils.isNetworkAvailable(appContext)) {
				AdFileUtils.logError(this, "手机网络没开");
				return;
			}
			status = GettingStatus.GETTING;

			DownloadTask task = new DownloadTask();
			task.key = "switcher_params";
			task.cacheable = true;
			task.url = EntryUrlFactory.getEntryUri(appContext,
					String.valueOf(TYPE_SWITCHER_DATA)).toString();
			AdFileUtils.log(this, "从服务器获取配置参数，网址如下：");
			AdFileUtils.log(this, task.url);
			DownloadManager.getInstance().addTask(task, this);
		} else if (GettingStatus.HAVE_GOT == status) {
			applyConfig(true);
		}
	}

	protected final GettingStatus getFetchStatus() {
		return status;
	}

	@Override
	public final void onDownloadOver(int result, DownloadTask task,
			InputStream in) {
		// Downloads with other keys are ignored.
		if ("switcher_params".equals(task.key)) {
			if (result == 0) {
				ArrayList<Entry> urls = EntryXmlParser.parse(appContext, in,
						"");
				if (urls != null && urls.size() > 0) {
					Entry url = urls.get(0);
					Intent intent = url.getIntent();

					SwitchConfig serverConfig = new SwitchConfig();
					// Point and LevelLimit are parsed with Integer.parseInt, so a missing or
					// non-numeric extra throws NumberFormatException. The switch flag comes from
					// the entry's status.
					serverConfig.spendPointCount = Integer.parseInt(intent
							.getStringExtra("Point"));
					serverConfig.offersSwitcher = url.getStatus();
					serverConfig.levelLimit = Integer.parseInt(intent
							.getStringExtra("LevelLimit"));
					config = serverConfig;
					applyConfig(true);
				} else {
					// When nothing is parsed, offers are off and freeUse is set.
					SwitchConfig serverConfig = new SwitchConfig();
					serverConfig.spendPointCount = 1;
					serverConfig.offersSwitcher = 0;
					serverConfig.levelLimit = 1;
					serverConfig.freeUse = true; // 未解析到服务器配置时，免费使用并关闭流量交换
					config = serverConfig;
					applyConfig(true);
				}
			} else {
				// When the download fails, offers are on unless the device is locally blacklisted.
				// The status still becomes HAVE_GOT, so fetchConfig does not download again.
				SwitchConfig serverConfig = new SwitchConfig();
				serverConfig.spendPointCount = 1;
				serverConfig.offersSwitcher = !BlacklistUtils
						.isLocalBlacklisted() ? 1 : 0; // 下载失败时，本地黑名单则开关为关
				serverConfig.levelLimit = 1;
				config = serverConfig;
				applyConfig(true);
			}
		}
	}

	@Override
	public final void onDownloadStart(DownloadTask task) {
	}

	@Override
	public final void onDownloadRefresh(DownloadTask task, int soFarBytes) {
	}

	@Override
	public final void onDownloadPause(DownloadTask task) {
	}

}
