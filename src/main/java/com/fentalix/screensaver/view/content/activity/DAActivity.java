/*
 * Abstract base for screens that sell resources through DaEngine. onCreate prepares one TaskInfo
 * with fixed point and jump settings and decides isFree from AlarmManagerReceiver or
 * SwitcherManager. payStart copies a resource's fields into that TaskInfo and calls requestTask
 * with payCallback; onResume calls claimTask with the same callback and refreshes points.
 * showWaitDialog builds the wait dialog, preferring a rotating entrance view from EntryManager,
 * and onResume dismisses it on return unless the intent marks an entrance or sp_detail_broswer
 * origin. Subclasses implement payOver.
 */
package com.fentalix.screensaver.view.content.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fentalix.controler.tools.entry.EntryManager;
import com.fentalix.controler.tools.entry.alarm.AlarmManagerReceiver;
import com.fentalix.controler.tools.entry.match.Entry;
import com.fentalix.da.wrapper.DaEngine;
import com.fentalix.da.wrapper.SwitcherManager;
import com.fentalix.da.wrapper.TaskCallback;
import com.fentalix.da.wrapper.TaskInfo;
import com.fentalix.entrance.view.freedom.EntranceItem;
import com.fentalix.screensaver.controler.content.CommonResource;
import com.fentalix.screensaver.controler.content.ScreenSaverHelper;
import com.fentalix.screensaver.view.content.view.TitledDialogFactory;
import com.fentalix.tool.ResourceUtil;

import java.util.List;

/**
 * 带payengine的Activity
 */
public abstract class DAActivity extends Activity {

	/**********************da******************************/
	protected boolean isFree;
	/**
	 * One TaskInfo is reused by every payStart call, so each call overwrites the previous
	 * resource's fields.
	 */
	protected TaskInfo payInfo;
	protected Dialog dialog;
	/**
	 * onResume dismisses the dialog only while this is true, and resets it to false once it has
	 * dismissed the dialog.
	 */
	protected boolean dialogShown = false;
	protected View freedomView = null;
	/**
	 * Index of the entry last shown by buildEntryView; it is -1 before the first call.
	 */
	private int entryIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*****************************DA***********************************/
		payInfo = new TaskInfo();
		payInfo.pointId = "point/pay_guide";// 交易点标识
		payInfo.jumpMode = 0;// 跳转方式，0跳到充值目录，其他数字跳到兑换目录
		ScreenSaverHelper.getInstance(this).restoreState(savedInstanceState);
        // isFree is decided once per creation, so a later change in either source is only seen
        // after the activity is recreated.
        if(AlarmManagerReceiver.isEnabled() || SwitcherManager.getInstance(this).hasFreeUse()){
        	isFree = true;
        }else{
        	isFree = false;
        }
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	    // Runs after onStart only when there is saved state, so DaEngine is initialised again for
	    // the recreated activity before onResume calls claimTask.
	    DaEngine.getInstance(DAActivity.this).init(DAActivity.this, null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// If the intent has no extras, getExtras() returns null; the resulting exception is caught
		// and the dialog stays open.
		if (dialog != null && dialogShown) {
			try {
				String fromEntrance = getIntent().getExtras().getString("comfromentrance");
				boolean comFromEntrance = false;
				if (fromEntrance != null && "true".equals(fromEntrance)) {
					comFromEntrance = true;
				}
				String openClass = getIntent().getExtras().getString("com.open.class");
				// The dialog stays open when the screen was opened for sp_detail_broswer or with
				// comfromentrance set to "true"; in every other case coming back here dismisses
				// it.
				if ((openClass == null || !"sp_detail_broswer".equals(openClass)) && !comFromEntrance) {
					dialog.dismiss();
					dialogShown = false;
				}
			} catch (Exception e) {
			}
		}
		try {
			// A NullPointerException from either call is answered with init only; the claim and
			// the refresh are not retried during this resume.
			DaEngine.getInstance(DAActivity.this).claimTask(payCallback);
			DaEngine.getInstance(DAActivity.this).refreshPoints2(this);
		}catch (NullPointerException e) {
			DaEngine.getInstance(DAActivity.this).init(DAActivity.this, null);
		}
	}
	
	/**
	 * 启动支付流程
	 *
	 * @param resource
	 */
	public void payStart(CommonResource resource) {
		payInfo.funKey = resource.getResourceId();// 交易标识
		payInfo.multiple = resource.getPayPoint();// 交易金额
		payInfo.title = resource.getResourceTitle();// 资源标题
		payInfo.iconUrl = resource.getResourceBigPrePath();// 资源图标地址
		DaEngine.getInstance(DAActivity.this).requestTask(DAActivity.this, payInfo, payCallback);
	}

	//积分扣除回调
	private TaskCallback payCallback = new PayCallback(this);

	/**
	 * Builds the dialog but does not show it. With an entrance view, the view goes into the
	 * centred background layout; otherwise the wait title bar and message are used.
	 */
	protected final void showWaitDialog() {
		LinearLayout layoutBg = (LinearLayout) LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "layout_dialog_screen_broswer"), null);
		layoutBg.setGravity(Gravity.CENTER);
		View barView = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "layout_wait_title"), null);
		LinearLayout messageView = (LinearLayout) LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "layout_wait_message"), null);
		messageView.setGravity(Gravity.CENTER);
		freedomView = buildEntryView();
		if (freedomView == null) {
			dialog = TitledDialogFactory.createTitledDialog(this, barView, messageView);
		} else
			dialog = TitledDialogFactory.createTitledDialog(this, layoutBg, freedomView);
	}

	protected final View buildEntryView() {
		EntranceItem entranceItem = null;
		List<Entry> entries = EntryManager.getInstance(this).getEntries(
				"30", -1);
		if (entries != null && entries.size() > 0) {
			// The index advances before use and wraps to 0. Starting from -1, the first call uses
			// entry 1 when there are at least two; with 3 entries, successive calls give 1, 2, 0,
			// 1. With a single entry it is always 0.
			if (entryIndex < 0) {
				entryIndex = 0;
			}
			entryIndex++;
			if (entryIndex >= entries.size()) {
				entryIndex = 0;
			}
			entranceItem = new EntranceItem(this,
					entries.get(entryIndex), "mobi_h_entrance_item_gg_pop");
		}
		// A hidden item, like an empty or null list, yields null, which makes showWaitDialog fall
		// back to the plain wait layout.
		return (entranceItem != null && !entranceItem.hidden) ? entranceItem
				.takeView() : null;
	}

    public abstract void payOver();
}
