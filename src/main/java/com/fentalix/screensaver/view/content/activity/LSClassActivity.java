/*
 * Shows the resources of one type as rows of three in a ListView, fetching them from
 * ContentManager in pages of 18 and reacting to broadcasts about previews, downloads, errors,
 * deletions, end of data and type changes. The current type lives in resourceType, and
 * getResourceList reads ContentManager's list for it on each call, so page numbers, the footer and
 * the adapter all follow that one list. loadNextPage picks the page from the list size and passes
 * loadCallback for page 1 or pageCallback otherwise, and the scroll listener starts it when the
 * last position is visible and no load is running. The loading and requesting flags and the
 * footer's spinner and retry text carry state between those requests, the receiver and the show
 * methods. Types "-4" and "-3" hide the header, get no type popup and give the adapter an entrance
 * item, while other types get a title and a popup for switching type.
 */
package com.fentalix.screensaver.view.content.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.controler.tools.entry.match.Entry;
import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.entrance.view.freedom.EntranceItem;
import com.fentalix.screensaver.controler.content.CommonResource;
import com.fentalix.screensaver.controler.content.ContentManager;
import com.fentalix.screensaver.controler.tools.LoadCallback;
import com.fentalix.screensaver.view.content.adapter.ResourceAdapter;
import com.fentalix.screensaver.view.content.adapter.ResourceTypeAdapter;
import com.fentalix.screensaver.view.content.adapter.ResourceViewHolder;
import com.fentalix.screensaver.view.content.view.Notifier;
import com.fentalix.screensaver.view.content.view.SettingsView;
import com.fentalix.screensaver.view.content.view.WebSocketView;
import com.fentalix.tool.ResourceUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

public class LSClassActivity extends Activity implements View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	ListView resourceList;
	ResourceAdapter adapter = null;
	/**
	 * True from loadNextPage until showFirstPage or showNextPage ends; onScrollStateChanged starts
	 * no further page while it is set.
	 */
	boolean loading = false;
	/**
	 * Set false while the list is dragged or flung, and true when it goes idle or after a page
	 * request.
	 */
	boolean loadEnabled = true;
	/**
	 * Set by loadNextPage and cleared by the show methods and by the receiver on end of data,
	 * server error or download error.
	 */
	boolean requesting = false;
	boolean touchReleased = true;
	int pageIndex = 0;
	String resourceType;// 资源类别
	int screenWidth;
	int screenHeight;
	WebSocketView webClosedView;// 网络未连接界面
	private SettingsView settingsView;
	View footerView;
	TextView errorText; // shown when the server reports an error
	View insideLayout; // content layout

	View loadingView;
	TextView loadFailText;
	ProgressBar progressBar;
	Notifier toastHelper;
	PopupWindow typePopup;
	private ImageView backButton;
	/**
	 * X of the latest touch on the list; onItemClick uses it to pick which of the three cells was
	 * tapped.
	 */
	private int touchX;
	private SharedPreferences prefs;

	/**
	 * Receives what=1 messages after a preview loads, one second after a further page, and when
	 * scrolling stops.
	 */
	Handler uiHandler = new ListRefreshHandler(this);

	LoadCallback loadCallback = new FirstPageCallback(this);

	private LoadCallback pageCallback = new NextPageCallback(this);
	
	/**
	 * Registered in onCreate for the actions added to the filter there and unregistered in
	 * onDestroy; each branch handles one action string.
	 */
	private BroadcastReceiver resourceReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			
			// The socket is back, so the content replaces the offline view and paging resumes from
			// the current list size.
			if (action.equals("screen_web_socket_refresh")) {
				insideLayout.setVisibility(View.VISIBLE);
				webClosedView.setVisibility(View.GONE);
				loadNextPage();
			} else if (action.equals("screen_s_preview_loaded")) {
				Message message = uiHandler.obtainMessage();
				message.what = 1;
				uiHandler.sendMessage(message);
			} else if (action.equals("screen_resource_zip_loaded")) {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if (action.equals("screen_resource_deleted")) {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("screen_resource_nomore".equals(action)) {
				// Only the end-of-data broadcast for the shown type counts: it clears the busy
				// state, shows a toast and removes the footer so no further page is offered.
				if (intent.getExtras().getString("value").equals(resourceType)) {
					try {
						requesting = false;
						if (adapter != null) {
							adapter.setBusy(false);
							adapter.notifyDataSetChanged();
						}
						toastHelper.showToast(context, getResources().getString(ResourceUtil.getStringId(context, "toast_resource_hasnot_resource")), 1);
						resourceList.removeFooterView(footerView);
						progressBar.setVisibility(View.GONE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if ("screen_resource_type_change".equals(action)) {
				String key = intent.getExtras().getString("key_id");
				String name = intent.getExtras().getString("key_name");
				// A change to the type already shown is ignored; otherwise the title, footer and
				// rows are reset and a new adapter is built over the new type's list.
				if (!resourceType.equals(key)) {
					resourceType = key;

					((TextView) findViewById(ResourceUtil.getId(context, "class_text_title"))).setText(name);

					try {
						resourceList.removeFooterView(footerView);
					} catch (Exception e) {
					}

					try {
						resourceList.removeAllViews();
					} catch (Exception e) {
					}
					List list = getResourceList();
					adapter = new ResourceAdapter(context, screenWidth, screenHeight, list);

					// Page 1 is requested only when the new type has no items yet; a held list is
					// shown as it is.
					if (list != null) {
						if (list.size() == 0) {
							ContentManager.getInstance(context).loadCommonPage(resourceType, 1, 18, null, loadCallback);
						}
					}

					// The footer goes back before setAdapter, then both flags are cleared so
					// scrolling may page again, and the popup closes.
					resourceList.addFooterView(footerView);
					resourceList.setAdapter(adapter);
					loading = false;
					requesting = false;
					typePopup.dismiss();
					
				}
			} else if ("server_err".equals(action)) {
				if (intent.getStringExtra("value") != null) {
					if (intent.getExtras().getString("value").equals(resourceType)) {
						requesting = false;
						
						// A server error for this type hides both the content and the offline view
						// and leaves only the error text.
						webClosedView.setVisibility(View.GONE);
						errorText.setVisibility(View.VISIBLE);
						insideLayout.setVisibility(View.GONE);
					}
				}
			} else if ("download_err".equals(action)) {
				if (intent.getStringExtra("value") != null) {
					if (intent.getExtras().getString("value").equals(resourceType)) {
						requesting = false;
						// With nothing shown yet the whole screen switches to the offline view;
						// with rows already shown only the footer swaps its spinner for the retry
						// text that onClick handles.
						if (adapter == null || adapter.getCount() == 0) {
							webClosedView.setVisibility(View.VISIBLE);
							insideLayout.setVisibility(View.GONE);
							errorText.setVisibility(View.GONE);
						} else {
							loadFailText.setVisibility(View.VISIBLE);
							loadingView.setVisibility(View.GONE);
							adapter.setBusy(false);
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	};
	
	/**
	 * Read anew on each call, so it always reflects resourceType as it stands at that moment.
	 */
	final List getResourceList() {
		return ContentManager.getInstance(this).getResourcesByKey(resourceType);
	}

	// Rotates the title arrow and shows the resource type list below the title.
	void showTypePopup(View anchor) {
		if (!typePopup.isShowing()) {
			View typeIcon = findViewById(ResourceUtil.getId(this, "ls_resource_type"));
			// Turns the icon 90 degrees about its centre over 400 ms, and setFillAfter keeps it
			// turned once the animation ends; the popup opens at the top centre, 60 dp down.
			RotateAnimation animation = new RotateAnimation(0.0f, 90.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setInterpolator(new LinearInterpolator());
			animation.setDuration(400L);
			animation.setFillAfter(true);
			typeIcon.startAnimation(animation);
			typePopup.showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, Dp2Px(60.0f));
		}
	}

	/**
	 * Pages are 1-based with 18 items each, so the next page is the number of pages held plus one:
	 * 18 items give (17)/18+2 = 2, 19 items give (18)/18+2 = 3. An empty list asks for page 1
	 * through loadCallback instead.
	 */
	final void loadNextPage() {
		loading = true;
		requesting = true;
		if (getResourceList().size() != 0) {
			ContentManager.getInstance(this).loadCommonPage(resourceType, (getResourceList().size() - 1) / 18 + 2,
					18, null, pageCallback);
		} else {
			ContentManager.getInstance(this).loadCommonPage(resourceType, 1, 18, null, loadCallback);
		}
	}

	// Called when the first page has been loaded: shows the list and fills the adapter.
	void showFirstPage() {
		webClosedView.setVisibility(View.GONE);
		insideLayout.setVisibility(View.VISIBLE);
		errorText.setVisibility(View.GONE);
		resourceList.setVisibility(View.VISIBLE);
		footerView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		// Nine items or fewer make at most three rows, so the footer is hidden.
		if (getResourceList().size() <= 9) {
			footerView.setVisibility(View.GONE);
		}
		requesting = false;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			// The adapter is created here only when none exists yet; otherwise it is just notified
			// of the new items.
			adapter = new ResourceAdapter(this, screenWidth, screenHeight, getResourceList());
			resourceList.setAdapter(adapter);
		}
		resourceList.setEnabled(true);
		loading = false;
	}

	// Called when a further page has been loaded: refreshes the list and its thumbnails.
	void showNextPage() {
		if (getResourceList().size() <= 9) {
			footerView.setVisibility(View.GONE);
		}
		requesting = false;
		if (adapter != null) {
			adapter.setBusy(false);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// A what=1 message reaches uiHandler one second after the list is notified.
		Message message = uiHandler.obtainMessage();
		message.what = 1;
		uiHandler.sendMessageDelayed(message, 1000L);
		resourceList.setEnabled(true);
		loading = false;
	}

	/**
	 * Adds 0.5 before truncating to round to the nearest pixel: 60 dp at density 1.5 gives 90.5,
	 * which becomes 90.
	 */
	public int Dp2Px(float dp) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	@Override
	public void onClick(View v) {
		
		// settingsView opens the settings screen and backButton closes this one; loadFailText, in
		// the footer, acts as a retry by restoring the spinner and asking for the next page again.
		if (v == settingsView) {
			startActivity(new Intent(LSClassActivity.this, SettingsActivity.class));
		} else if (backButton == v) {
			this.finish();
		} else if (loadFailText == v) {
			loadingView.setVisibility(View.VISIBLE);
			loadFailText.setVisibility(View.GONE);
			loadNextPage();
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceUtil.getLayoutId(this, "activity_class"));

		// Screen size is read once; the thumbnail requests in onScrollStateChanged ask for a third
		// of each dimension per cell.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		webClosedView = (WebSocketView) findViewById(ResourceUtil.getId(this, "class_layout_web_closed"));
		// The starting intent must carry comResourceType, since later branches compare
		// resourceType with equals.
		resourceType = getIntent().getExtras().getString("comResourceType");
		errorText = (TextView) findViewById(ResourceUtil.getId(LSClassActivity.this, "class_text_service_err"));
		backButton = (ImageView) findViewById(ResourceUtil.getId(this, "class_image_back"));
		backButton.setOnClickListener(this);
		insideLayout = findViewById(ResourceUtil.getId(this, "calss_layout_inside"));
		resourceList = (ListView) findViewById(ResourceUtil.getId(this, "class_list_resource"));
		resourceList.setPadding(10, 0, 10, 10);
		progressBar = (ProgressBar) findViewById(ResourceUtil.getId(this, "class_progress_wait"));

		settingsView = (SettingsView) findViewById(ResourceUtil.getId(this, "class_layout_settings"));
		settingsView.setOnClickListener(this);

		prefs = getSharedPreferences("bgs_choose_xml", MODE_PRIVATE);

		// The footer is inflated once and reused: it is removed and added again on type changes
		// and removed in onDestroy.
		footerView = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "layout_footerview"), null);
		loadingView = footerView.findViewById(ResourceUtil.getId(this, "footview_layout_loading"));
		loadFailText = (TextView) footerView.findViewById(ResourceUtil.getId(this, "footview_load_fail"));
		loadFailText.setOnClickListener(this);

		// The type-change action joins the filter only in the else branch, so types "-4" and "-3"
		// never react to it.
		IntentFilter filter = new IntentFilter();

		if (resourceType.equals("-4") || resourceType.equals("-3")) {
			findViewById(ResourceUtil.getId(this, "class_layout_header")).setVisibility(View.GONE);

			List list = getResourceList();
			adapter = new ResourceAdapter(this, screenWidth, screenHeight, list);
			if (list != null && list.size() == 0) {
				// An empty list starts a first-page request; otherwise the spinner hides at once
				// because the items are already held.
				ContentManager.getInstance(this).loadCommonPage(resourceType, 1, 18, null, loadCallback);
			} else {
				progressBar.setVisibility(View.GONE);
			}
			String prefKey = null;
			String type = "-1";

			// Each of the two types has its own preference key for the last shown entry and its
			// own entry type.
			if (resourceType.equals("-4")) {
				prefKey = "entrance_new_view_id";
				type = "777";
			} else {
				prefKey = "entrance_hot_view_id";
				type = "999";
			}
			// Any exception while reading the entries is swallowed, and the adapter then stays
			// without an entrance.
			try {
				List<Entry> ents = AdFileUtils.getEntries(getApplicationContext(), type);
				if (ents != null && ents.size() > 0) {
					// The stored index advances by one and wraps: with 4 entries a stored 3
					// becomes 0, a stored 1 becomes 2, and a missing value (-1) becomes 0.
					int i = prefs.getInt(prefKey, -1);
					if (i >= ents.size() - 1) {
						i = 0;
					} else {
						i++;
					}
					Entry ent = (Entry) AdFileUtils.getEntries(getApplicationContext(), type).get(i);
					EntranceItem item = new EntranceItem(this, ent);
					adapter.setEntrance(item,ent);
					String index = ent.getIntent().getStringExtra("index");
					// An index of "-1" is replaced by a random whole number from 3 to 17:
					// Math.random()*100 is below 100, its remainder by 15 is below 15, and adding
					// 3 gives 3.0 up to under 18.
					if(index!=null&&index.equals("-1")) {
						index = (int)(Math.random()*100.0%15.0+3.0)+"";
					}
					adapter.setEntranceIndex(index);
					
					// The chosen index is saved so the next creation shows the following entry;
					// commit writes it before returning.
					SharedPreferences.Editor e = prefs.edit();
					e.putInt(prefKey, i);
					e.commit();
				}
			} catch (Exception e) {
			}

		} else {
			filter.addAction("screen_resource_type_change");
            ((RelativeLayout.LayoutParams)resourceList.getLayoutParams()).setMargins(0, 0, 0, 0);
			((TextView) findViewById(ResourceUtil.getId(this, "class_text_title"))).setText(getIntent().getExtras().getString("comResourceName"));
			List list = getResourceList();
			adapter = new ResourceAdapter(this, screenWidth, screenHeight, list);
			if (list != null && list.size() == 0) {
				ContentManager.getInstance(this).loadCommonPage(resourceType, 1, 18, null, loadCallback);
			} else {
				progressBar.setVisibility(View.GONE);	
			}

			findViewById(ResourceUtil.getId(this, "class_layout_title")).setOnClickListener(new TitleClickListener(this));

			View popupView = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "layout_resource_type"), null);
			popupView.setBackgroundResource(ResourceUtil.getDrawableId(this, "view_7_bg"));
			ListView typeList = (ListView) popupView.findViewById(ResourceUtil.getId(this, "resource_type_list"));
			typeList.setAdapter(new ResourceTypeAdapter(this, 0, ContentManager.getInstance(this).getGroups()));

			popupView.setBackgroundResource(ResourceUtil.getDrawableId(this, "view_7_bg"));
			
			
			// A transparent background with outside touch and focus enabled lets a touch outside
			// the popup, or back, close it.
			typePopup = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			typePopup.setOnDismissListener(new TypePopupDismissListener(this));
			typePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			typePopup.setOutsideTouchable(true);
			typePopup.setFocusable(true);
		}

		filter.addAction("screen_s_preview_loaded");
		filter.addAction("screen_resource_deleted");
		filter.addAction("screen_resource_zip_loaded");
		filter.addAction("server_err");
		filter.addAction("download_err");
		filter.addAction("screen_resource_nomore");
		filter.addAction("screen_web_socket_refresh");
		registerReceiver(resourceReceiver, filter);
		
		// The footer is added before setAdapter, as ListView on older platform versions requires
		// footers to be added first.
		resourceList.addFooterView(footerView);
		resourceList.setAdapter(adapter);
		
		// With nine items or fewer the footer starts hidden, matching the check in showFirstPage
		// and showNextPage.
		if(getResourceList().size()<=9){
			footerView.setVisibility(View.GONE);
		}
		resourceList.setOnTouchListener(this);
		resourceList.setOnItemClickListener(this);
		resourceList.setOnScrollListener(this);

		toastHelper = new Notifier();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here stops broadcasts from reaching views that are being torn down.
		unregisterReceiver(resourceReceiver);
		webClosedView.release();
		if (adapter != null) {
			adapter.release();
			adapter = null;
		}
		if (resourceList != null) {
			// Errors while detaching listeners and views are ignored so the rest of teardown still
			// runs.
			try {
				resourceList.setOnTouchListener(null);
				resourceList.setOnItemClickListener(null);
				resourceList.setOnScrollListener(null);
				resourceList.removeFooterView(footerView);
				resourceList.removeAllViewsInLayout();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		Bundle data = new Bundle();
		int column = 0;
		// Each row holds three items, so the column comes from the last touch x: on a 720 px
		// screen x below 240 is column 0, above 480 is column 2, otherwise 1, and row 4 column 2
		// opens item 14.
		if (touchX < screenWidth / 3) {
			column = 0;
		} else if (touchX > screenWidth / 3 * 2) {
			column = 2;
		} else {
			column = 1;
		}

		// A tap on an empty cell of a short last row, or on the footer row, opens nothing.
		if (position * 3 + column < getResourceList().size()) {
			data.putInt("comResourcePosition", position * 3 + column);
			data.putString("comResourceType", resourceType);
			Intent detailIntent = new Intent(LSClassActivity.this, DetailBroadCast.class);
			detailIntent.putExtras(data);
			startActivity(detailIntent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// For types other than "-4" and "-3", back finishes the activity and menu is consumed;
			// for those two nothing happens here and false is returned without calling super.
			if (!resourceType.equals("-4") && !resourceType.equals("-3")) {
				LSClassActivity.this.finish();
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			if (!resourceType.equals("-4") && !resourceType.equals("-3")) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
		settingsView.refresh();
		// If an error or offline state hid the content and the network is now up, the content
		// comes back and paging resumes; otherwise the adapter just redraws to pick up changes
		// made elsewhere.
		if (insideLayout != null && insideLayout.getVisibility() != View.VISIBLE && AdFileUtils.isNetworkConnected(this)) {
			webClosedView.setVisibility(View.GONE);
			insideLayout.setVisibility(View.VISIBLE);
			errorText.setVisibility(View.GONE);
			loadNextPage();
		} else {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// A visible progress bar means the first page is still pending, so scroll events are
		// ignored.
		if (progressBar.getVisibility() == View.VISIBLE) {
			return;
		}
		// getCount includes the footer, so this fires when the footer row is visible and no load
		// is running: visible thumbnails are refreshed, then the next page is requested.
		if (view.getLastVisiblePosition() == (view.getCount() - 1) && !loading) {

			if (adapter != null) {
				int firstPosition = resourceList.getFirstVisiblePosition();
				int lastPosition = resourceList.getLastVisiblePosition();

				// Thumbnails are refreshed only when more than one row is visible.
				if (firstPosition != lastPosition) {
					int childIndex = 0;
					List list = getResourceList();
					for (int i = firstPosition; i <= lastPosition; i++) {
						View rowView = resourceList.getChildAt(childIndex);
						childIndex++;

						if (rowView != null) {
							ResourceViewHolder holder = (ResourceViewHolder) (rowView.getTag());
							if (holder != null) {
								// Child views are indexed from the first visible row (childIndex), while
								// i is the adapter row. Row i shows list items i*3 to i*3+2.
								Bitmap first = ContentManager.getInstance(this).getCommonBitmap((CommonResource) list.get(i * 3), screenWidth / 3, screenHeight / 3);
								holder.firstImage.setImageBitmap(first);
								if (list.size() > i * 3 + 1) {

									Bitmap second = ContentManager.getInstance(this).getCommonBitmap((CommonResource) list.get(i * 3 + 1), screenWidth / 3, screenHeight / 3);
									holder.secondImage.setImageBitmap(second);

									if (list.size() > i * 3 + 2) {
										Bitmap third = ContentManager.getInstance(this).getCommonBitmap((CommonResource) list.get(i * 3 + 2), screenWidth / 3,
												screenHeight / 3);
										holder.thirdImage.setImageBitmap(third);
									} else {
										// A row with fewer than three items ends the list, so the
										// loop stops there.
										break;
									}
								} else {
									break;
								}

							}

						}
					}
				}
			}
			loadNextPage();
			loadEnabled = true;
		} else {
			// Idle clears the busy state and sends a what=1 message, while dragging and flinging
			// mark the adapter busy.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 当滚动停止时
				loadEnabled = true;
				adapter.setBusy(false);
				Message message = uiHandler.obtainMessage();
				message.what = 1;
				uiHandler.sendMessage(message);

			} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {// 手指未离屏幕但触发滚动
				adapter.setBusy(true);
				loadEnabled = false;

			} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {// 手指离屏幕自由滚动时

				adapter.setBusy(true);
				loadEnabled = false;
			}
		}

	}

	@Override
	protected void onStop() {
		super.onStop();

		// Each visible row's three bitmaps are recycled and detached when the activity stops; rows
		// are bound again when onResume notifies the adapter.
		int count = resourceList.getChildCount();
		for (int i = 0; i < count; i++) {
			if (resourceList.getChildAt(i) == null || resourceList.getChildAt(i).getTag() == null)
				continue;
			ImageView view = ((ResourceViewHolder) (resourceList.getChildAt(i).getTag())).firstImage;
			if (view != null && view.getDrawable() != null) {
				// The drawable is taken as a BitmapDrawable, and the view is cleared after
				// recycling so it no longer refers to the recycled bitmap.
				Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
				if (bitmap != null) {
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
						bitmap = null;
					}
				}
				view.setImageBitmap(null);
				view.setImageDrawable(null);
			}

			view = ((ResourceViewHolder) (resourceList.getChildAt(i).getTag())).secondImage;
			if (view != null && view.getDrawable() != null) {
				Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
				if (bitmap != null) {
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
						bitmap = null;
					}
				}
				view.setImageBitmap(null);
				view.setImageDrawable(null);
			}
			view = ((ResourceViewHolder) (resourceList.getChildAt(i).getTag())).thirdImage;
			if (view != null && view.getDrawable() != null) {
				Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
				if (bitmap != null) {
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
						bitmap = null;
					}
				}
				view.setImageBitmap(null);
				view.setImageDrawable(null);
			}
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Only down and up change touchReleased, every event updates touchX, and returning false
		// lets the list handle the touch as usual.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchReleased = false;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			touchReleased = true;
		}
		touchX = (int) event.getX();
		return false;
	}

}
