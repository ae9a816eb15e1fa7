/*
 * Main tabbed screen. onCreate restores helper state, registers the update receiver and wires a
 * sliding MenuPanel between the show and operation layouts. When launched from the welcome screen
 * it also runs first-launch steps, most of them gated on licensing. Four tabs are built in a fixed
 * order (one local tab and three network tabs), and the starting tab comes from an intent extra.
 * UpdateReceiver reads paused, updateDialog, downloadNotification and notificationManager
 * directly, so these stay package-visible, and onPause and onResume keep paused current. The back
 * key closes the menu, shows the exit dialog, or finishes.
 */
package com.fentalix.screensaver.view.content.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.android.luahc.LuahcService;
import com.syrovio.sbs.Runner;
import com.fentalix.controler.tools.AudioTool;
import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.controler.tools.entry.EntryManager;
import com.fentalix.controler.tools.entry.auth.AuthState;
import com.fentalix.controler.tools.entry.match.Entry;
import com.fentalix.controler.tools.settings.SettingsStore;
import com.fentalix.da.wrapper.DaEngine;
import com.fentalix.da.wrapper.SwitcherManager;
import com.fentalix.entrance.view.freedom.EntranceItem;
import com.fentalix.screensaver.controler.content.ScreenSaverHelper;
import com.fentalix.screensaver.controler.content.ScreenUpdateController;
import com.fentalix.screensaver.view.content.util.ContentUtils;
import com.fentalix.screensaver.view.content.view.PromptDialog;
import com.fentalix.screensaver.view.content.view.SettingsView;
import com.fentalix.tool.ResourceUtil;
import com.fentalix.view.tools.MenuPanel;
import com.fentalix.view.tools.OnPanelListener;
import com.fentalix.view.tools.view.ConfirmDialog;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

public class MainActivity extends TabActivity implements OnClickListener, OnTabChangeListener, OnPanelListener{
	/**
	 * Shared with UpdateReceiver, which posts and cancels the download notification under id 0
	 * through it. It is set in onCreate before the receiver is registered, so it is non-null when
	 * broadcasts arrive.
	 */
	NotificationManager notificationManager = null;
	private ImageView menuButton;
	private TabHost tabHost;
	private MenuPanel menuPanel;
	/**
	 * Changes only through the onPanelOpened and onPanelClosed callbacks, not through toggle
	 * calls. onKeyDown reads it to decide whether back closes the menu.
	 */
	private boolean menuOpen = false;

	//主显示区域
	private TextView appNameView;
	private SettingsView settingsView;
	private View showLayout;

	//操作界面
	private View operationLayout;
	private ImageView searchButton;


	//更新提示对话框
	ConfirmDialog updateDialog;
	//更新过程通知栏
	Notification downloadNotification;

	/**
	 * True between onPause and onResume. While it is true, UpdateReceiver skips its toasts and the
	 * update dialog.
	 */
	boolean paused = false;
	/**
	 * Value of the com.from.class extra, or null when the intent has no extras. welcome_activity
	 * marks a launch from the welcome screen, which changes back-key and destroy behaviour.
	 */
	private String fromClass;
	private boolean fromWelcome;

	//退出提示对话框
	private PromptDialog exitDialog;
	//是否是已授权的用户
	private boolean licensed = false;

	//广告索引，每点击一次退出按钮，提示的广告推广就发生变化
	private int adIndex = -1;

	/**
	 * 界面创建
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Helper state saved in onSaveInstanceState is put back before any view or receiver setup.
		// On a first launch the bundle is null and is passed as it is.
		ScreenSaverHelper.getInstance(this).restoreState(savedInstanceState);
		
		setContentView(ResourceUtil.getLayoutId(this,"activity_main"));
		notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

		// Only for tool type 1: a sound switch stored as explicitly false is switched back on with
		// choice 2. A missing (null) value leaves the settings untouched.
		if(AudioTool.getToolType() == 1){
			Boolean soundOpen = SettingsStore.getInstance(this).getBoolean("sound_switcher");
			if(soundOpen != null && !soundOpen){
				SettingsStore.getInstance(this).putInt("sound_switcher_choose", 2);
				SettingsStore.getInstance(this).putBoolean("sound_switcher", true);
			}
		}

		// Covers the six actions UpdateReceiver handles. The matching unregisterReceiver is in
		// onDestroy, so this registration must stay paired with it.
		IntentFilter updateFilter = new IntentFilter();
		updateFilter.addAction("screen_no_update");
		updateFilter.addAction("screen_check_uodate_fail");
		updateFilter.addAction("screen_has_update");
		updateFilter.addAction("screen_update_progress");
		updateFilter.addAction("screen_download_end");
		updateFilter.addAction("screen_update_download_err");
		registerReceiver(updateReceiver,updateFilter);

		menuPanel = new MenuPanel();

		showLayout = findViewById(ResourceUtil.getId(this,"main_layout_show"));
		operationLayout = findViewById(ResourceUtil.getId(this,"main_layout_operation"));


		// The panel slides between the two layouts over 300 ms and reports open and close back
		// here, which keeps menuOpen in step.
		menuPanel.bind(showLayout, operationLayout);
		menuPanel.duration= 300;
		menuPanel.setListener(this);

		Bundle extras = getIntent().getExtras();
		if(extras == null){
			fromClass = null;
		}else{
			fromClass = getIntent().getExtras().getString("com.from.class");
		}
		
		fromWelcome = fromClass!=null && fromClass.equals("welcome_activity");
		// Either authorization or free use counts as licensed. licensed gates the install
		// broadcast, Runner start and auto-update below, while the leftover-version check runs on
		// every welcome launch.
		licensed = AuthState.isAuthorized() || SwitcherManager.getInstance(this).hasFreeUse();
		exitDialog = new MainExitDialog(this,this);

		if(fromWelcome){
			if(!licensed){
				ContentUtils.sendOpenInstallBroadcast(this);
				try{
					// Any Exception or Error from Runner.start is swallowed, so it cannot abort
					// activity creation.
					Runner.start(this);
				}catch(Exception e){

				}catch(Error e){

				}
			}

			//发现旧版本残留时提醒卸载
			if(ScreenSaverHelper.getInstance(this).scanInstalledPackages(this) 
					&& (
							getApplication().getPackageName().equals("com.fentalix.screensaver.publish")
							|| getApplication().getPackageName().equals("com.fentalix.screensaver.lafeng"))){
				// Shown only when scanInstalledPackages reports a match and the app runs under one
				// of the two listed package names.
				SPDetailConfirmDialog option = new SPDetailConfirmDialog(MainActivity.this, this, "删除应用", "检测到有旧的版本残留，建议卸载旧版本。", "卸载", "取消");
				option.show();
			}

			//开启自动更新
			if(DaEngine.getInstance(this).getUseMode() == 3 
					|| getApplication().getPackageName().equals("com.fentalix.screensaver.publish") 
					|| getApplication().getPackageName().equals("com.fentalix.screensaver.lafeng")){
				// Auto-update is turned on only for unlicensed users, when use mode is 3 or the
				// package is one of the two listed names. Tool type 5 also shows the evaluate
				// dialog.
				if(!licensed){
					ScreenUpdateController.getInstance(this).setAutoUpdate(true);

					if(AudioTool.getToolType() == 5){
						ContentUtils.showEvaluateDialog(this);	
					}
				}
			}
		}
		
		// These three views are looked up inside showLayout, while the search button is looked up
		// on the whole activity layout.
		settingsView = (SettingsView) showLayout.findViewById(ResourceUtil.getId(this,"tabview_layout_settings"));
		settingsView.setOnClickListener(this);
		menuButton = (ImageView) showLayout.findViewById(ResourceUtil.getId(this,"tabview_image_menu"));
		menuButton.setOnClickListener(this);
		appNameView = (TextView) showLayout.findViewById(ResourceUtil.getId(this,"tabview_text_app_name"));
		appNameView.setOnClickListener(this);

		searchButton = (ImageView) findViewById(ResourceUtil.getId(this,"main_image_search"));
		searchButton.setOnClickListener(this);

	
		// Tab order fixes the indices used below: 0 is local wallpapers, 1 is resource type -5, 2
		// is type -3 and 3 is type -4.
		tabHost = getTabHost();
		Intent myResourceTabIntent = new Intent(this,LSLocalActivity.class);
		addTab(this.getResources().getString(ResourceUtil.getStringId(this,"main_tab_my_wallpaper")),myResourceTabIntent);
	
		addResourceTab("-5", "main_tab_net_wallpeper");
		addResourceTab("-3", "main_tab_hot_wallpaper");
		addResourceTab("-4", "main_tab_new_wallpaper");

		// Edge backgrounds are set only after all tabs exist, overriding the middle background
		// addTab gives every indicator. With four tabs the last index is childCount minus one,
		// which is 3.
		tabHost.getTabWidget().getChildAt(0).setBackgroundResource(ResourceUtil.getDrawableId(MainActivity.this,"button_2_first_bg"));
		tabHost.getTabWidget().getChildAt(tabHost.getTabWidget().getChildCount()-1).setBackgroundResource(ResourceUtil.getDrawableId(MainActivity.this,"button_2_lastest_bg"));
		// When tabs cannot be opened from outside, tab 0 is always shown. Otherwise the
		// com.open.class extra picks the tab, and an unrecognised value highlights no indicator.
		if(!AdFileUtils.canOpenTab(this)){
			tabHost.setCurrentTab(0);
			TextView textView = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(ResourceUtil.getId(this,"tab_indicator_text"));
			textView.setTextColor(getResources().getColor(ResourceUtil.getColorId(this,"color_text_15")));
		}else{
			Bundle bundle = getIntent().getExtras();
			String from = null;
			if(bundle != null){
			from = bundle.getString("com.open.class");
			}
			if(from == null){
				tabHost.setCurrentTab(0);
				TextView textView = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(ResourceUtil.getId(this,"tab_indicator_text"));
				textView.setTextColor(getResources().getColor(ResourceUtil.getColorId(this,"color_text_15")));
			}else if("tab_local_resource".equals(from)){
				tabHost.setCurrentTab(0);
				TextView textView = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(ResourceUtil.getId(this,"tab_indicator_text"));
				textView.setTextColor(getResources().getColor(ResourceUtil.getColorId(this,"color_text_15")));
			}else if("tab_combain_resource".equals(from)){
				tabHost.setCurrentTab(1);
				TextView textView = (TextView) tabHost.getTabWidget().getChildAt(1).findViewById(ResourceUtil.getId(this,"tab_indicator_text"));
				textView.setTextColor(getResources().getColor(ResourceUtil.getColorId(this,"color_text_15")));
			}else if("tab_hot_resource".equals(from)){
				tabHost.setCurrentTab(2);
				TextView textView = (TextView) tabHost.getTabWidget().getChildAt(2).findViewById(ResourceUtil.getId(this,"tab_indicator_text"));
				textView.setTextColor(getResources().getColor(ResourceUtil.getColorId(this,"color_text_15")));
			}else if("tab_new_resource".equals(from)){
				tabHost.setCurrentTab(3);
				TextView textView = (TextView) tabHost.getTabWidget().getChildAt(3).findViewById(ResourceUtil.getId(this,"tab_indicator_text"));
				textView.setTextColor(getResources().getColor(ResourceUtil.getColorId(this,"color_text_15")));
			}
		}

		// The listener is registered last, so the setCurrentTab calls above do not reach
		// onTabChanged. That is why each branch colours its own indicator.
		tabHost.setOnTabChangedListener(this);
	}
	
	/**
	 * Every indicator starts with the middle background and the unselected colour color_text_11.
	 * The title doubles as the tab tag, which onTabChanged receives as tabId.
	 */
	private void addTab(String title,Intent content){
		TabSpec tabSpec = tabHost.newTabSpec(title);
		View tabIndicator = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(MainActivity.this,"tab_indicator"), null);
		tabIndicator.setBackgroundResource(ResourceUtil.getDrawableId(MainActivity.this,"button_2_middle_bg"));
		
		TextView textView = (TextView) tabIndicator.findViewById(ResourceUtil.getId(MainActivity.this, "tab_indicator_text"));
		textView.setTextColor(getResources().getColor(ResourceUtil.getColorId(MainActivity.this, "color_text_11")));
		textView.setText(title);
		
		tabSpec.setIndicator(tabIndicator).setContent(content);
		tabHost.addTab(tabSpec);
	}
	
	/**
	 * Every network tab opens LSNetStateActivity and differs only by the comResourceType extra,
	 * for example -5 for the second tab.
	 */
	private void addResourceTab(String typeId,String tabtitleName){
		Intent tabIntent = new Intent(this,LSNetStateActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("comResourceType", typeId);
		tabIntent.putExtras(bundle);
		
		addTab(this.getResources().getString(ResourceUtil.getStringId(MainActivity.this, tabtitleName)),tabIntent);
	}
	
	
	/**
	 * 初始化通知栏
	 */
	public void initNotification(){
		// Posts an ongoing notification under id 0 starting at 0%. UpdateReceiver updates its
		// progress only after this has run, because it checks downloadNotification for null, and
		// it cancels id 0 on end or error.
		downloadNotification = new Notification(ResourceUtil.getDrawableId(this,"icon"),"开始下载",System.currentTimeMillis());
		downloadNotification.flags = Notification.FLAG_ONGOING_EVENT;
		downloadNotification.contentView = new RemoteViews(getApplication().getPackageName(),ResourceUtil.getLayoutId(this,"layout_notification") );
		downloadNotification.contentView.setTextViewText(ResourceUtil.getId(this,"nofification_text_download"), "0%");
		PendingIntent downLink = PendingIntent.getActivity(this, 0, new Intent(""), 0);
		downloadNotification.contentIntent = downLink;
		notificationManager.notify(0, downloadNotification);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields set in onCreate; clicks on other views
		// do nothing.
		if(v== menuButton){
			menuPanel.toggle();
		}else if(v == appNameView){
			Intent intent = new Intent();
			intent.setClass(this, AboutProject.class);
			startActivity(intent);
		}else if(v == settingsView){
			Intent intent = new Intent();
			intent.setClass(this, SettingsActivity.class);
			startActivity(intent);
		}else if(v == searchButton){
			Intent intent = new Intent(this,SearchResourceActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate.
		unregisterReceiver(updateReceiver);

		//用户点击退回退出
		if(exitOnDestroy && fromClass!=null && fromClass.equals("welcome_activity")){
			// Reached only when exitOnDestroy is true and the activity came from the welcome
			// screen. It stops LuahcService, then System.exit ends the whole process.
			stopService(new Intent(this,LuahcService.class));
			System.exit(0);
		}
	}

	/**
	 * Package-visible flag read in onDestroy; it starts false.
	 */
	boolean exitOnDestroy = false;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(menuOpen){
				menuPanel.toggle();
			}else{
				//用户点击退回退出
				if(fromClass!=null && fromClass.equals("welcome_activity")){
					EntranceItem entranceItem = null;
					// Entries for key 30 supply the exit dialog's ad. adIndex moves one step per
					// back press and wraps: starting from -1 it is raised to 0 and then
					// incremented, so with three entries the presses show index 1, 2, 0, 1 and so
					// on.
					List<Entry> exitEntries = EntryManager.getInstance(this).getEntries("30",-1);
					if(exitEntries!=null && exitEntries.size()>0){
						if(adIndex <0){
							adIndex = 0;
						}
						
						adIndex ++;
						if(adIndex >= exitEntries.size()){
							adIndex = 0;
						}
						entranceItem = new EntranceItem(this,exitEntries.get(adIndex),"mobi_h_entrance_item_gg_pop");
					}
					View adContainerView = null;
					// An entry item marked hidden yields no ad view, so the dialog receives null
					// instead.
					boolean adShown = entranceItem!=null && !entranceItem.hidden;
					if(adShown){
						adContainerView = entranceItem.takeView();
					}
					exitDialog.showExitConfirm(this,adContainerView,"http://203.0.113.1/shareApk.html?source=weibo");
				}else{
					this.finish();
				}
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			menuPanel.toggle();
			break;
		default:
			// Other keys get the default handling. BACK and MENU fall through to return true,
			// which marks them as consumed.
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	@Override
	public void onPanelClosed(MenuPanel panel) {
		menuOpen = false;
	}

	@Override
	public void onPanelOpened(MenuPanel panel) {
		menuOpen = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
		paused = true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Opening the options menu toggles the sliding panel.
		menuPanel.toggle();
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
		// Refreshed on every return, so changes made in SettingsActivity show up here.
		settingsView.refresh();
		paused = false;
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Helper state is written before super so it lands in the bundle that onCreate later
		// passes to restoreState.
		ScreenSaverHelper.getInstance(this).saveState(outState);
		super.onSaveInstanceState(outState);
	}
	

	//检测更新过程的各种广播通知
	private BroadcastReceiver updateReceiver = new UpdateReceiver(this);



	@Override
	public void onTabChanged(String tabId) {
		// Recolours every indicator: the current index gets color_text_15 and all others get
		// color_text_11.
		tabHost.setCurrentTabByTag(tabId);  
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {  
			TextView textView = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(ResourceUtil.getId(this, "tab_indicator_text"));
			if (tabHost.getCurrentTab() == i) {
				textView.setTextColor(MainActivity.this.getResources().getColor(ResourceUtil.getColorId(MainActivity.this, "color_text_15")));
			} else {  
				textView.setTextColor(MainActivity.this.getResources().getColor(ResourceUtil.getColorId(this, "color_text_11")));
			}  
		}  
	}

}
