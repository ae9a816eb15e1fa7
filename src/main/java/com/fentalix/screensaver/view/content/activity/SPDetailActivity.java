/*
 * Shows a swipeable gallery of screen-saver resources of one type and fills the header, message
 * area and button bar with the selected resource's title, like count, background-change options
 * and download state. Clicks are routed to content-manager calls that download, apply, trial,
 * delete, share or like the current resource. `resourceType`, `fromEntrance` and `initFlag` decide
 * which list `getResourceList` returns, so they must be set in `onCreate` before any gallery work.
 * Two preference files carry state: "like_name" holds per-resource like counts and the applied
 * screen id, and "bgs_choose_xml" holds the header/background choice. A sliding panel swaps the
 * gallery for the middle view, which loads its background list on first open and saves the choice
 * on close.
 */
package com.fentalix.screensaver.view.content.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.android.luahc.LuahcService;
import com.fentalix.controler.tools.AudioTool;
import com.fentalix.controler.tools.WifiTool;
import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.controler.tools.settings.SettingsStore;
import com.fentalix.controler.tools.spread.view.ShareManager;
import com.fentalix.controler.tools.spread.channel.ShareChannel;
import com.fentalix.controler.tools.spread.content.ShareContent;
import com.fentalix.controler.tools.spread.builder.ShareContentBuilder;
import com.fentalix.da.wrapper.DaEngine;
import com.fentalix.da.wrapper.SwitcherManager;
import com.fentalix.screensaver.controler.content.BgResource;
import com.fentalix.screensaver.controler.content.CommonResource;
import com.fentalix.screensaver.controler.content.ContentManager;
import com.fentalix.screensaver.controler.content.ScreenSaverHelper;
import com.fentalix.screensaver.controler.content.ScreenUpdateController;
import com.fentalix.screensaver.view.content.adapter.ResourceGalleryAdapter;
import com.fentalix.screensaver.view.content.adapter.ResourceViewHolder;
import com.fentalix.screensaver.view.content.util.ContentUtils;
import com.fentalix.screensaver.view.content.view.PromptDialog;
import com.fentalix.screensaver.view.content.view.MessageHintView;
import com.fentalix.screensaver.view.content.view.Notifier;
import com.fentalix.screensaver.view.content.view.NotifyImageView;
import com.fentalix.screensaver.view.content.view.SettingsView;
import com.fentalix.screensaver.view.content.view.SpMiddleView;
import com.fentalix.tool.ResourceUtil;
import com.fentalix.view.tools.OnPanelListener;
import com.fentalix.view.tools.MenuPanel;
import com.fentalix.view.tools.view.ConfirmDialog;
import com.fentalix.view.tools.view.PanGallery;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

public class SPDetailActivity extends DAActivity implements View.OnClickListener, 
		AdapterView.OnItemSelectedListener,OnPanelListener{
	/**
	 * Exit confirmation shown by the back key only when `initFlag` is set.
	 */
	private PromptDialog exitDialog;
	/**
	 * Panel content that the sliding panel moves; it is made interactive only while the panel is
	 * open.
	 */
	protected SpMiddleView middleView;
	
	// header
	private NotifyImageView moreView;
	private SettingsView settingsView;
	private TextView titleText;

	
	// gallery
	protected PanGallery gallery;
	
	// apply
	private Button applyButton;
	private Button browseButton;
	private Button tryButton;
	private Button downloadButton;
	
	// for download
	protected TextView processText;
	protected ProgressBar progressBar;

	// common
	private int galleryPosition;
	/**
	 * Resource list key from the intent or saved state; "-2" selects the special branch in
	 * `getResourceList` and hides the like area.
	 */
	protected String resourceType;
	private String fromClass;
	/**
	 * Flipped by both panel callbacks, so it tracks whether the panel is currently open; the back
	 * key reads it.
	 */
	private boolean panelOpen = false;
	
	private int displayWidth;
	private int displayHeight;
	
	// for sliding panel
	private MenuPanel slidingPanel;
	/**
	 * Stays true until the panel first opens, so the background list loads once and
	 * `saveChoice`/`onResume` skip reloading the preview before then.
	 */
	private boolean firstOpen = true;
	
	// for delete
	private SharedPreferences likePrefs;
	/**
	 * Id of the resource last applied as the screen; deleting a resource with this id is refused.
	 */
	private String screenResourceId;
	protected NotificationManager notificationManager = null ;
	protected Notification notification;
	private ImageView deleteButton;
	private TextView likeCountText;
	private ImageView likeIcon;
	private ImageView enjoyButton;
	private ImageView arrowIcon;
	private View likeLayout;
	private View changeBgLayout;
	private View messageLayout;
	private MessageHintView messageHint;
	private ImageView unwifiIcon;
	private WifiTool wifiTool;
	/**
	 * Kept so `onStop` can recycle the bitmap decoded for sharing.
	 */
	Bitmap previewBitmap;
	/**
	 * True when the entry mode is 2; it hides the gallery's wifi pictures and controls the no-wifi
	 * icon.
	 */
	boolean isMobileNetwork = false;
	/**
	 * Set from a boolean in saved state but from the string "true" in intent extras.
	 */
	private boolean fromEntrance = false; 
	/**
	 * Read from extras only when `resourceType` is "-2"; it switches the list key to "-6", the
	 * more button's target and the back-key behaviour.
	 */
	protected boolean initFlag;
	/**
	 * When set, `onDestroy` stops the service and exits the process, but only if the screen was
	 * opened from "welcome_activity".
	 */
	boolean needExit = false;
	protected Notifier toastHelper;
	protected ConfirmDialog updateDialog;
	
	/**
	 * Handler bound to this activity for messages from background work.
	 */
	protected Handler handler =new SPDetailMessageHandler(this);
	
	/**
	 * 保存选中方案 
	 */
	private void saveChoice(CommonResource resource,String saveId){
		// With a resource and id, one of the two keys receives the id and the other is cleared. If
		// the resource has neither header change nor a background option, nothing is written
		// before the commit.
		SharedPreferences shareData=this.getSharedPreferences("bgs_choose_xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=shareData.edit();
		if(resource!=null && saveId!=null ){
			if(resource.getHeaderChange()){
				editor.putString("header_choose_id",saveId);
				editor.putString("bgs_choose_id",null);
			}else if (resource.getStaticBg()||resource.getBgChangeStyle()!=-1){
				editor.putString("bgs_choose_id",saveId);
				editor.putString("header_choose_id",null);
			}
		}else{
			// Reached whenever the resource or the id is null, so `saveChoice(null, null)` in
			// `onCreate` and `saveChoice(x, null)` on panel close both clear the two keys.
			editor.putString("header_choose_id",saveId);
			editor.putString("bgs_choose_id",saveId);
		}
		editor.commit();
		// The preview is reloaded only after the panel has opened once, because the middle view
		// has no background list before then.
		if(!firstOpen){
			middleView.loadPreview();
		}
	}
	/**
	 * 保存锁屏状态
	 */
	private void saveScreenState(){
		SharedPreferences.Editor editor = likePrefs.edit();	
		// Also updates the field, so the delete check sees the newly applied resource without
		// rereading preferences.
		screenResourceId = getCurrentResource().getResourceId();
		editor.putString("choose_id_screen", screenResourceId);
		editor.putString("comResourceType", resourceType);
		editor.putString("com.from.class", fromClass);
		editor.commit();
	}
	/**
	 * dp转为px px=Dp*dm
	 */
	public int Dp2Px(float dpValue){
		// Adding 0.5 before truncation rounds to nearest; for example, 135 dp at density 2.0 gives
		// 270.5, which becomes 270 px.
		float dm=getResources().getDisplayMetrics().density;
		int px= (int) (dpValue*dm+0.5f);
		return px;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceUtil.getLayout(this, "activity_sp_detail"));
		
		// Entry mode 2 is treated as mobile network throughout this screen.
		isMobileNetwork = AdFileUtils.getEntryMode(this) == 2;
		
		wifiTool = new WifiTool(this);
		wifiTool.setListener(new SPDetailNetworkListener(this));
		
		displayWidth = getWindowManager().getDefaultDisplay().getWidth();
		displayHeight = getWindowManager().getDefaultDisplay().getHeight();
		
		exitDialog = new SPDetailExitDialog(this,this);
		
		Bundle bundle = getIntent().getExtras();
		// Saved state wins over intent extras so a recreated activity keeps its position, type and
		// origin; with neither, only the position is reset to 0.
		if (savedInstanceState != null) {
			galleryPosition = savedInstanceState.getInt("comResourcePosition");
			resourceType = savedInstanceState.getString("comResourceType");
			fromClass = savedInstanceState.getString("com.from.class");
			fromEntrance =savedInstanceState.getBoolean("comfromentrance",false);
		} else if (bundle != null) {
			galleryPosition = bundle.getInt("comResourcePosition",0);
			resourceType = bundle.getString("comResourceType");
			fromClass = bundle.getString("com.from.class");
			String from = bundle.getString("comfromentrance");
			if(from !=null && "true".equals(from) ){
				fromEntrance =true;
			}else{
				fromEntrance =false;
			}
		} else {
			galleryPosition = 0;
		}
		likePrefs = getSharedPreferences("like_name",Context.MODE_PRIVATE);
		screenResourceId = likePrefs.getString("choose_id_screen", null);
		
		notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		toastHelper = new Notifier();
		// Clears any header/background choice left from a previous visit, and runs before the
		// panel exists, so `firstOpen` blocks the preview reload.
		saveChoice(null,null);
		// sliding for panel
		slidingPanel = new MenuPanel();
		View middleContainer = findViewById(ResourceUtil.getId(this, "sp_detail_main_layout_middle_main"));
		// for sp middleview
		middleView = (SpMiddleView) findViewById(ResourceUtil.getId(this, "sp_detail_main_view_middle"));
		// These fill-parent params are replaced a few lines below by the right-aligned 9/10-width
		// params.
		middleView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		// sliding for panel
		slidingPanel.duration = 300;
		// The middle view takes nine tenths of the screen width, e.g. 648 px on a 720 px display,
		// aligned to the right.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(displayWidth*9/10, RelativeLayout.LayoutParams.FILL_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		middleView.setLayoutParams(layoutParams);
		// The panel slides the container over the middle view; this activity receives its open and
		// close callbacks.
		slidingPanel.bind(middleContainer, middleView);
		slidingPanel.setListener(this);
		
		Animation alphaAnimation = AnimationUtils.loadAnimation(this, ResourceUtil.getAnim(this, "home_btn_anim"));

		// apply
		applyButton = (Button) findViewById(ResourceUtil.getId(this, "sp_detail_main_button_apply_screen"));
		applyButton.setOnClickListener(this);
		browseButton = (Button) findViewById(ResourceUtil.getId(this, "sp_detail_main_button_broswer"));
		browseButton.setOnClickListener(this);
		tryButton = (Button) findViewById(ResourceUtil.getId(this,"sp_detail_main_button_try_use"));
		tryButton.setOnClickListener(this);
		unwifiIcon = (ImageView) findViewById(ResourceUtil.getId(this, "sp_detail_main_image_unwifi"));
		
		// for message
		messageLayout = middleContainer.findViewById(ResourceUtil.getId(this, "spdetail_main_middle_layout_message"));
		deleteButton = (ImageView)messageLayout.findViewById(ResourceUtil.getId(this, "spdetail_message_image_delete"));
		enjoyButton = (ImageView) messageLayout.findViewById(ResourceUtil.getId(this,"spdetail_message_image_enjoy"));
		likeIcon  =  (ImageView)messageLayout.findViewById(ResourceUtil.getId(this,"spdetail_message_image_like"));
		likeCountText=(TextView) messageLayout.findViewById(ResourceUtil.getId(this,"spdetail_message_text_like_time"));
		arrowIcon = (ImageView)messageLayout.findViewById(ResourceUtil.getId(this,"spdetail_message_arrow_to_right"));
		likeLayout = messageLayout.findViewById(ResourceUtil.getId(this,"spdetail_message_layout_like"));
		changeBgLayout = messageLayout.findViewById(ResourceUtil.getId(this,"spdetail_message_layout_change_bg"));
		deleteButton.setOnClickListener(this);
		enjoyButton.setOnClickListener(this);
		likeLayout.setOnClickListener(this);
		changeBgLayout.setOnClickListener(this);
		
		messageHint=(MessageHintView)middleContainer.findViewById(ResourceUtil.getId(this, "spdetail_main_middle_message"));
		// for gallery
		gallery = (PanGallery) middleContainer.findViewById(ResourceUtil.getId(this, "spdetail_main_middle_gallery"));
		LinearLayout.LayoutParams galleryParams = (LinearLayout.LayoutParams) gallery.getLayoutParams();
		int dp135=Dp2Px(135);
		// The gallery fills the height left after 135 dp and 38 px; for example, 1280 px minus 270
		// px minus 38 px gives 972 px at density 2.0.
		galleryParams.height= displayHeight - dp135 -38;
		gallery.setTag(Boolean.valueOf(false));
		gallery.setGalleryListener(new ResourceRefreshCallback(this));
		gallery.setFadingEdgeLength(0);
		gallery.setUnselectedAlpha(0.5f);
		gallery.setOnItemSelectedListener(this);
		
		// for header
		moreView = (NotifyImageView) findViewById(ResourceUtil.getId(this, "sp_detail_main_view_more"));
		moreView.setOnClickListener(this);
		
		settingsView = (SettingsView) findViewById(ResourceUtil.getId(this, "sp_detail_main_layout_settings"));
		settingsView.setOnClickListener(this);
		
		titleText = (TextView) findViewById(ResourceUtil.getId(this, "sp_detail_main_text_title"));
		
		downloadButton = (Button) findViewById(ResourceUtil.getId(this, "sp_detail_main_button_download"));
		downloadButton.setOnClickListener(this);

		// for download
		processText = (TextView) findViewById(ResourceUtil.getId(this, "sp_detail_main_text_process"));
		progressBar = (ProgressBar) findViewById(ResourceUtil.getId(this, "sp_deytail_main_progressbar_down"));
		progressBar.setMax(100);
		// Must run before the list check below, because `getResourceList` depends on `initFlag`.
		if(resourceType.equals("-2")){
			likeLayout.setVisibility(View.GONE);
			initFlag = getIntent().getExtras().getBoolean("com.spdetail.init", false);
			if(initFlag){
				moreView.startAnimation(alphaAnimation, 1000);
				moreView.setImageDrawable(getResources().getDrawable(ResourceUtil.getDrawable(this, "image_more_1")));
				// When the package scan reports a match and the app runs under one of two package
				// names, an uninstall prompt is offered.
				if(ScreenSaverHelper.getInstance(this).scanInstalledPackages(this)){
					if(this.getApplication().getPackageName().equals("com.fentalix.screensaver.publish") || this.getApplication().getPackageName().equals("com.fentalix.screensaver.lafeng")){
						new SPDetailConfirmDialog(this,this,"删除应用","检测到有旧的版本残留，建议卸载旧版本。","卸载","取消").show();
					}
				}
			}
		}
	    // A non-empty list is shown at once; an empty list opened from the entrance is fetched
	    // page 1 under "-12" while a wait dialog shows, and the callback receives the result.
	    if(getResourceList() != null && getResourceList().size() != 0) {
			// The install broadcast is sent only on the welcome path when `isFree` (from the
			// parent class) is false.
			if (fromClass != null && fromClass.equals("welcome_activity") && !isFree) {
				ContentUtils.sendOpenInstallBroadcast(this);
			}
			setupGallery();
		}else if(fromEntrance){
			showWaitDialog();
			if (dialog != null && !dialogShown) {
				dialog.show();
				dialogShown = true;
			}
		   	ContentManager.getInstance(this).loadCommonPage("-12", 1, 1,resourceType,new SPDetailLoadCallback(this));
		}
	}
	/**
	 * 设置gallery 相关内容
	 */
	protected final void setupGallery() {
		// An empty list leaves nothing to show, so the engine is initialised and the activity
		// closes.
		if(getResourceList() != null && getResourceList().size() != 0) {
			ResourceGalleryAdapter adapter = new ResourceGalleryAdapter(this, 0, getResourceList());
			// Gallery wifi pictures are hidden on mobile network or when the "show_wifi_picture"
			// setting is off.
			boolean hide = isMobileNetwork || !SettingsStore.getInstance(this).getBoolean("show_wifi_picture").booleanValue();
			adapter.setHideWifiPicture(hide);
			gallery.setAdapter(adapter);
			// Selecting the saved position first lets `getCurrentResource` return the right item
			// for binding.
			gallery.setSelection(galleryPosition);
			bindResource(getCurrentResource());
			if(getIntent().getExtras()!=null){
				String openClass=getIntent().getExtras().getString("com.open.class");
				// Opened from the browse path, the current resource is applied immediately, but
				// only when `AudioTool.getCount()` is at most 1.
				if(openClass!=null && "sp_detail_broswer".equals(openClass)){
					if(AudioTool.getCount()<=1){
						showWaitDialog();
						if (dialog != null && !dialogShown) {
							dialog.show();
							dialogShown = true;
						}
						ContentManager.getInstance(this).applyScreen(getCurrentResource(), null, null, this);
					}
				}
			}
		}else{
			DaEngine.getInstance(getApplicationContext()).init(getApplicationContext(),null);
			finish();
		}
	}
	/**
	 * 获得资源列表
	 */
	protected final List getResourceList(){
		// The "-2" type reads key "-6" when `initFlag` is set; entrance launches read the common
		// list by id; all other cases read by `resourceType`.
		if(resourceType.equals("-2")){
			if (initFlag) {
				return ContentManager.getInstance(this).getResourcesByKey("-6");
			}else{
				return ContentManager.getInstance(this).getResourcesByKey(resourceType);
			}
		} else if(fromEntrance) {
			return ContentManager.getInstance(this).getCommonListById(resourceType);
		} else {
			return ContentManager.getInstance(this).getResourcesByKey(resourceType);
		}

	}
	/**
	 * 获得当前资源
	 */
	protected final CommonResource getCurrentResource() {
		CommonResource current=null;
		// Any failure to read or cast the selection is swallowed and handled as no selection.
		try{
			current= (CommonResource) gallery.getSelectedItem();
		}catch(Exception e){}
		if (current==null) {
			// With no selection, a non-entrance screen asks to finish, but a fresh empty resource
			// is still returned so callers never get null.
			if(!fromEntrance){
				finish();
			}
			current = new CommonResource();
		}
		return current;
	}
	
	/**
	 * FLAG_ONGOING_EVENT keeps the notification until the download cancels it. The fixed
	 * id 0 means later notify calls replace this notification. Progress starts at "0%".
	 */
	public void initNotification(){      
		notification = new Notification(ResourceUtil.getDrawable(this, "icon"), "开始下载",System.currentTimeMillis());
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.contentView = new RemoteViews(getApplication().getPackageName(),ResourceUtil.getLayout(this, "layout_notification"));
		notification.contentView.setTextViewText(ResourceUtil.getId(this, "nofification_text_download"), "0%") ;
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,new Intent(""), 0);
		notification.contentIntent=contentIntent;
		notificationManager.notify(0, notification);    
	}

	/**
	 * Shows the resource in the message hint (only when its id differs from the hint's), the
	 * title, the like state, the background-change arrow and the buttons for its download state.
	 * Every caller passes the current gallery item; resources without an id are ignored.
	 */
	protected final void bindResource(CommonResource resource) {
		if(resource != null && resource.getResourceId() != null) {
			// Records which resource a pending payment belongs to; `payOver` compares against this
			// id.
			payInfo.resourceId = resource.getResourceId();
			// has really change
			if(!messageHint.getCurrentId().equals(resource.getResourceId())) {
				messageHint.show(resource, !SwitcherManager.getInstance(this).isOfferSwitchOn(), payInfo,resourceType.equals("-2"));
			}
			// Set title
			titleText.setText(resource.getResourceTitle());
			// A stored count marks the resource as liked by this user; -1 means not liked, so the
			// server count and the off icon are shown.
			int likeTime = likePrefs.getInt(resource.getResourceId(), -1);
			int time = 0;
			if(likeTime<0){
				time =  resource.getLike();
				likeIcon.setImageResource(ResourceUtil.getDrawable(this, "image_like_off"));
				// Counts above 10000 are shown in units of 10000 with integer division; for
				// example, 25000 shows "2万", while exactly 10000 shows "10000".
				if(time>10000){
					likeCountText.setText(time/10000 +"万");
				}else{
					likeCountText.setText(time+"");
				}
			}else{
				likeIcon.setImageResource(ResourceUtil.getDrawable(this, "image_like_on"));
				if(likeTime>10000){
					likeCountText.setText(likeTime/10000 +"万");
				}else{
					likeCountText.setText(likeTime+"");
				}
			}
			
			// Header change takes priority over background options; the middle view is switched to
			// mode 1 for header and mode 2 for background.
			if(resource.getHeaderChange()){
				  arrowIcon.setImageResource(ResourceUtil.getDrawable(this, "image_change_can"));
				  changeBgLayout.setBackgroundResource(ResourceUtil.getDrawable(this, "image_change_header_on"));
				  middleView.switchMode(1);
			}else{
				if(resource.getStaticBg()||resource.getBgChangeStyle()!=-1){
					 arrowIcon.setImageResource(ResourceUtil.getDrawable(this, "image_change_can"));
					 changeBgLayout.setBackgroundResource(ResourceUtil.getDrawable(this, "image_change_bg_on"));
					 middleView.switchMode(2);
				}else{
					changeBgLayout.setBackgroundResource(ResourceUtil.getDrawable(this, "image_change_off"));
				}
			}
			
			// Downloaded resources show apply and browse; the trial button appears only when the
			// engine switch is on.
			if("downloaded".equals(resource.isResourceCanUse())) {
				unwifiIcon.setVisibility(View.GONE);
				downloadButton.setVisibility(View.GONE );
				processText.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				applyButton.setVisibility(View.VISIBLE);
				browseButton.setVisibility(View.VISIBLE);
				if (DaEngine.getInstance(this).isSwitchOn()) {
					tryButton.setVisibility(View.VISIBLE);
				} else {
					tryButton.setVisibility(View.GONE);
				}
			} else if("downloading".equals(resource.isResourceCanUse())) {
				unwifiIcon.setVisibility(View.GONE);
				downloadButton.setVisibility(View.VISIBLE );
				processText.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				applyButton.setVisibility(View.GONE);
				browseButton.setVisibility(View.GONE);
				tryButton.setVisibility(View.GONE);
				progressBar.setProgress(0);
				processText.setText("正在下载...");
			} else {
				String resourceSize = resource.getResourceSize();
				// Drops the fraction from KB sizes, e.g. "123.45KB" becomes "123KB"; a KB size
				// without one, e.g. "4KB", stays as it is.
				if(resourceSize.endsWith("KB") && resourceSize.indexOf(".") != -1) {
					resourceSize = resourceSize.substring(0, resourceSize.indexOf("."))+"KB";
				}
				processText.setText("点击下载   (" + resourceSize +")");
				// In this branch the no-wifi icon shows when not in mobile entry mode.
				if(!isMobileNetwork) {
					unwifiIcon.setVisibility(View.VISIBLE);
				} else {
					unwifiIcon.setVisibility(View.GONE);
				}
				progressBar.setProgress(0);
				downloadButton.setVisibility(View.VISIBLE );
				processText.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				applyButton.setVisibility(View.GONE);
				browseButton.setVisibility(View.GONE);
				tryButton.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void onClick(View v) {
		// Clicks are ignored while the audio tool is busy or when the current resource has no id.
		if(!AudioTool.isBusy() && getCurrentResource() != null){
		 if( getCurrentResource().getResourceId()!=null){
			 if (v == settingsView) {
					startActivity(new Intent(this, SettingsActivity.class));
				} else if (v == applyButton) {
					// Paid apply goes through `payStart`; on success `payOver` performs the apply.
					if(getCurrentResource().isResourceCanUse().equals("downloaded")){
						payStart(getCurrentResource());
					}
					
				}else if(v==browseButton){//直接应用
					if(getCurrentResource()!=null){
						if(getCurrentResource().isResourceCanUse().equals("downloaded")){
							showWaitDialog();
							if (dialog != null && !dialogShown) {
								dialog.show();
								dialogShown = true;
							}
							// Applies directly with the background resource and path chosen for
							// this resource, behind a wait dialog.
							ContentManager.getInstance(this).applyScreen(getCurrentResource(), AdFileUtils.getBgResource(this, getCurrentResource()),AdFileUtils.getBgPath(this, getCurrentResource()),this);
						}
					}
					
				}else if(v==tryButton){
						// State is saved before the trial apply so `screenResourceId` marks this
						// resource as in use.
						saveScreenState();
					    showWaitDialog();
						if (dialog != null && !dialogShown) {
							dialog.show();
							dialogShown = true;
						}
				ContentManager.getInstance(this).applyScreenWithStats(getCurrentResource(),
						AdFileUtils.getBgResource(this, getCurrentResource()),
						AdFileUtils.getBgPath(this, getCurrentResource()),messageHint.isPayChecked(),MessageHintView.getPayMode(), this);
				}else if (v == deleteButton) {
					if (getCurrentResource() != null) {
						// Built-in assets cannot be deleted, and neither can the applied resource;
						// not-yet-downloaded resources get the "cannot change" toast.
						if(getCurrentResource().isIsAssets()){
							toastHelper.showToast(this, getString(ResourceUtil.getString(this, "toast_del_resource_inside")), Toast.LENGTH_LONG);
						}else{
							if(getCurrentResource().isResourceCanUse() != null && getCurrentResource().isResourceCanUse().equals("downloaded")){
								if(screenResourceId != null && screenResourceId.equals(getCurrentResource().getResourceId())){
									Toast.makeText(SPDetailActivity.this, getResources().getString(ResourceUtil.getString(this, "toast_del_resource_using")), Toast.LENGTH_LONG).show();
								}else{
									ContentManager.getInstance(this).deleteCommon(getCurrentResource());
								}
							}else {
								toastHelper.showToast(this, getString(ResourceUtil.getString(this, "toast_bg_cannt_change_undown")), Toast.LENGTH_LONG);
							}
						}
					}
				} else if (v == moreView ) {
					// In init mode the more button opens the main screen on the combined resource
					// tab; otherwise it just closes this screen.
					if(initFlag){
						Intent intent = new Intent(this, MainActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("com.from.class", "sp_detail");
						bundle.putString("com.open.class", "tab_combain_resource");
						intent.putExtras(bundle);
						startActivity(intent);
					}else{
						finish();
					}
				}else if (downloadButton ==v){
					// The prompt prefix set by `bindResource` marks a resource not yet
					// downloading, so the download starts only once.
					if(processText.getText() != null && processText.getText().toString().startsWith("点击下载")){
						processText.setText("正在下载...");
						progressBar.setVisibility(View.VISIBLE);
						ContentManager.getInstance(this).downloadCommon(getCurrentResource());
					}
				}else if (v== enjoyButton){
					//分享应用
					previewBitmap = AdFileUtils.decodeBitmap(getCurrentResource().getResourceBigPrePath(), -1, -1);
					if(previewBitmap != null) {
						BitmapDrawable drawable = new BitmapDrawable(previewBitmap);
						String title = getCurrentResource().getResourceTitle();
						ShareContent content = new ShareContentBuilder(this.getApplicationContext()).create("software_spread", title);
						content.setImage(AdFileUtils.toBytes(drawable));
						ShareManager.getInstance(this).share(content, ShareChannel.DEFAULT, false,0);
					} else{
						ShareContent content = new ShareContentBuilder(this.getApplicationContext()).create("software_detail", "");
						ShareManager.getInstance(this).share(content, ShareChannel.DEFAULT, 3);
					}
				}else if (v== likeLayout){
					//like
					int time = likePrefs.getInt(getCurrentResource().getResourceId(), -1);
					// Liking stores server count plus one and reports it; once a positive count is
					// stored, further taps do nothing.
					if(time <= 0){
						time  = getCurrentResource().getLike() + 1;
						SharedPreferences.Editor editor = likePrefs.edit();
						editor.putInt(getCurrentResource().getResourceId(), time);
						editor.commit();
						ScreenUpdateController.getInstance(this).sendLikeCount(getCurrentResource(),this);
						// Rebinding switches the icon to "on" and shows the stored count.
						bindResource(getCurrentResource());
					}	
				}else if (v == changeBgLayout){
					CommonResource resource = getCurrentResource();
					// The panel opens only for resources with header or background options and
					// only when downloaded; the gallery is made visible before the toggle.
					if(resource.getHeaderChange() || resource.getStaticBg()||resource.getBgChangeStyle()!=-1){
						if(!getCurrentResource().isResourceCanUse().equals("downloaded")){
							toastHelper.showToast(this, getResources().getString(ResourceUtil.getString(this, "toast_bg_cannt_change_undown")), Toast.LENGTH_LONG);
						}else {
							gallery.setVisibility(View.VISIBLE);
							slidingPanel.toggle();
						}
					}else{
						toastHelper.showToast(this, getResources().getString(ResourceUtil.getString(this, "toast_bg_cannt_change")), Toast.LENGTH_LONG);
					}
				}
			}
		}
		
	}
	
	
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	

	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
		settingsView.refresh();
		// Rebinds on return so download or apply changes made elsewhere appear; the preview
		// reloads only after the panel has opened once.
		if(getResourceList() != null && getResourceList().size() > gallery.getSelectedItemPosition()) {
			bindResource(getCurrentResource());
		}
		if(!firstOpen){
			middleView.loadPreview();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keys match those read in `onCreate`, so a recreated activity restores the selected
		// position.
		outState.putInt("comResourcePosition", gallery.getSelectedItemPosition());
		outState.putString("comResourceType", resourceType);
		outState.putString("com.from.class", fromClass);
		outState.putBoolean("comfromentrance", fromEntrance);
		ScreenSaverHelper.getInstance(this).saveState(outState);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Frees the shared preview bitmap decoded in `onClick`.
		if(previewBitmap != null && !previewBitmap.isRecycled()) {
			previewBitmap.recycle();
		}
		if(gallery!=null){
			View view;
			ImageView imageView;
			Bitmap bitmap;
			// Recycles bitmaps held by visible gallery items. Each child's tag must be a view
			// holder and its drawable a bitmap drawable; images are cleared so recycled bitmaps
			// are not drawn again.
			for (int i = 0; i < gallery.getChildCount(); i++) {
				view=gallery.getChildAt(i);
				if(view != null){
					imageView=((ResourceViewHolder)view.getTag()).imageView;
					if (imageView != null) {
						if (imageView.getDrawable()!=null) {
							bitmap=((BitmapDrawable)imageView.getDrawable()).getBitmap();
							if(bitmap!=null&&!bitmap.isRecycled()){
								bitmap.recycle();
							}
							imageView.setImageBitmap(null);
							imageView.setImageDrawable(null);
						}
					}
				}
			}
			middleView.releaseResources();
			// Failures while detaching views are ignored so the rest of `onStop` still runs.
			try {
				gallery.removeAllViewsInLayout();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back closes an open panel first; otherwise init mode asks for confirmation and other
			// modes finish. The menu key is consumed with no action.
			if(panelOpen){
				gallery.setVisibility(View.VISIBLE);
				slidingPanel.toggle();
			}else{
				if(initFlag){
					exitDialog.showExitConfirm(this, buildEntryView(),"http://203.0.113.10/shareApk.html?source=weibo");
				}else{
					finish();
				}
			}
			return true;
		case KeyEvent.KEYCODE_MENU:
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void payOver() {
		// Applies only when no wait dialog is up and the paid resource id still matches the
		// current item, so a stale payment result does not apply a different resource.
		if ((dialog == null || !dialogShown ) && payInfo.resourceId != null &&  payInfo.resourceId.equals(getCurrentResource().getResourceId()) ) {
			bindResource(getCurrentResource());
			showWaitDialog();
			if (dialog != null && !dialogShown) {
				dialog.show();
				dialogShown = true;
			}
			ContentManager.getInstance(this).applyScreenWithStats(getCurrentResource(),
					AdFileUtils.getBgResource(this, getCurrentResource()),
					AdFileUtils.getBgPath(this, getCurrentResource()),messageHint.isPayChecked(),MessageHintView.getPayMode(), this);
			// Saved after the apply call so `screenResourceId` marks the new resource as in use.
			saveScreenState();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results or results without data are dropped, and the parent class then never
		// sees them.
		if(resultCode != RESULT_CANCELED && data !=null) {
			switch(requestCode){
				case 22:
					// Request 22 stores "-1" under whichever key suits the current resource.
					saveChoice(getCurrentResource(), "-1");
					break;
				default :
					try {
						// Other results go to the helper with a target size of two thirds of the
						// screen, e.g. 480 × 853 on 720 × 1280; any exception is ignored.
						ScreenSaverHelper.getInstance(this).dispatchActivityResult(SPDetailActivity.this,requestCode,data,displayWidth*2/3,displayHeight*2/3);
					} catch (Exception e) {}
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		wifiTool.release();
		messageHint.release();
		middleView.resumeBgList();
		middleView.removeAllViews();
		// Only a screen reached from the welcome activity with `needExit` set stops the background
		// service and ends the process.
		if(needExit && fromClass != null && fromClass.equals("welcome_activity")) {
			stopService(new Intent(this, LuahcService.class));
			System.exit(0);
		}
	}

	@Override
	public void onPanelClosed(MenuPanel panel) {
		if(panel.equals(slidingPanel)){ 
			// With a null id this clears both choice keys, and then the preview reloads from the
			// cleared choice.
			saveChoice(getCurrentResource(),null);
			panelOpen = !panelOpen;
			// Rotates the arrow back from -180 to 0 about its centre; fill-after keeps the final
			// angle.
			RotateAnimation anim = new RotateAnimation(-180.0f, 0, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);  
	        anim.setInterpolator ( new LinearInterpolator ());  
	        anim.setDuration(800);  
	        anim.setFillAfter(true);  
	        arrowIcon.startAnimation(anim);
	        middleView.setInteractive(false);//关闭交互
	            gallery.setVisibility(View.VISIBLE);//显示gallery
		}
	}
	
	@Override
	public void onPanelOpened(MenuPanel panel) {
		if(panel.equals(slidingPanel)){
			// The background list is loaded on the first open only, and clearing `firstOpen`
			// enables preview reloads in `saveChoice` and `onResume`.
			if(firstOpen){
			    firstOpen=false;
				middleView.refreshBgList();//加载各种背景列表
			}
			
			// The gallery is hidden while the panel is open and shown again on close or on back.
			gallery.setVisibility(View.GONE);
			panelOpen = !panelOpen;
			// Turns the arrow from 0 to 180 degrees to mark the open state; fill-after keeps the
			// final angle.
			RotateAnimation anim = new RotateAnimation(0, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);		  
	        anim.setInterpolator ( new LinearInterpolator ());  
	        anim.setDuration(800);  
	        anim.setFillAfter(true);  
	        arrowIcon.startAnimation(anim);
	        middleView.setInteractive(true);//开放交互
		}
	}
}
