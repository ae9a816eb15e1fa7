/*
 * Search screen for resources stored under the key "-11". A submitted query clears that shared
 * list, shows a wait dialog (optionally holding a rotating entrance item), saves the text and
 * loads page 1; later pages load when the list scrolls to its end or the footer's retry is tapped.
 * Broadcasts report errors, no more results and finished downloads, and they decide when the
 * adapter is refreshed. Refreshes are put off while the list scrolls, a search runs or a finger is
 * down. When no results are shown, an animated flow of random keywords is displayed, and tapping a
 * keyword runs a search for it.
 */
package com.fentalix.screensaver.view.content.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentalix.controler.tools.entry.EntryManager;
import com.fentalix.controler.tools.entry.match.Entry;
import com.fentalix.entrance.view.freedom.EntranceItem;
import com.fentalix.screensaver.controler.content.ContentManager;
import com.fentalix.screensaver.view.content.adapter.ResourceAdapter;
import com.fentalix.screensaver.view.content.view.Notifier;
import com.fentalix.screensaver.view.content.view.SearchFlow;
import com.fentalix.screensaver.view.content.view.TitledDialogFactory;
import com.fentalix.tool.ResourceUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;
import java.util.Random;

/**
 * 搜索界面
 */
public class SearchResourceActivity extends Activity implements
		OnClickListener, OnTouchListener, OnScrollListener,
		OnItemClickListener {

	ListView resultList;
	/**
	 * Page number of the current search: set to 1 for a new query, raised before each next-page
	 * request and lowered again on "download_err".
	 */
	int page;
	ResourceAdapter adapter;
	/**
	 * Footer row holding both the loading indicator and the tappable failure text.
	 */
	View footerView;
	View loadingView;
	TextView loadFailView;
	private EditText searchEdit;
	ImageView searchGoButton;
	Notifier toaster;
	/**
	 * X position of the latest touch; onItemClick uses it to pick a column.
	 */
	private int touchX;

	/**
	 * Stays null or empty until set; both keyword-flow refresh methods return early in that case.
	 */
	public String[] keywords;

	private int screenWidth;
	private View popupView;
	Dialog dialog;
	ImageView noResultImage;
	private ImageView closeButton;
	private SharedPreferences prefs;
	
	SearchFlow flowView;

	/**
	 * Set before each page request, and tested by the scroll handler so that only one next page is
	 * asked for at a time.
	 */
	boolean loading = false;
	boolean searching = false;
	/**
	 * These three flags together decide whether a preview broadcast may refresh the adapter now or
	 * must wait.
	 */
	boolean scrollIdle = true;
	boolean touchReleased = true;
	/**
	 * Counts refreshes that were put off; reset to 0 whenever the adapter is refreshed.
	 */
	int retryCount = 0;

	boolean dialogShowing = false;
	
	

	/**
	 * Index of the entrance entry shown in the last wait dialog; it moves forward by one on each
	 * search.
	 */
	private int popupIndex = 0;
	
	

	int spareCounter=0;
	
	Handler handler = new SearchResultHandler(this);
		

			

	/**
	 * Requests the current page of search results.
	 */
	final void requestSearch() {
		// Requests 18 items for the current page, using the live text of the edit field rather
		// than the saved query.
		loading = true;
		searching = true;
		ContentManager
				.getInstance(this)
				.loadCommonPage("-11", page, 18,
						searchEdit.getText().toString(),
						new SearchLoadListener(this));
	}

	/** Ends a page load: true shows the failure (toast and the footer's retry), false the loader. */
	final void toastLoadFail(boolean failed) {
		searching = false;
		loadFailView.setVisibility(failed ? View.VISIBLE : View.GONE);
		loadingView.setVisibility(failed ? View.GONE : View.VISIBLE);
		if (failed) {
			toaster.showToast(this, getString(ResourceUtil.getStringId(this, "toast_search_wallpaper_fail")), 1);
		}
	}

	final void setLoadDialogStatus(boolean showing) {
		dialogShowing = showing;
	}

	final void refreshKeywordFlow() {
		// Animation 1 is used here; the static variant below plays animation 2.
		if (keywords ==null||keywords.length==0) return;
		flowView.clearKeywords();
		fillFlowWithKeywords(flowView, keywords);
		flowView.playAnimation(1);
	}

	static void reshuffleKeywordFlow(SearchResourceActivity activity) {
		if (activity.keywords == null || activity.keywords.length == 0) return;
		activity.flowView.clearKeywords();
		fillFlowWithKeywords(activity.flowView, activity.keywords);
		activity.flowView.playAnimation(2);
	}

	static void fillFlowWithKeywords(SearchFlow flowView, String[] keywords) {

		// Ten random picks, repeats allowed; a keyword the flow rejects is replaced by a new
		// random pick until one is accepted.
		Random r = new Random();
		boolean result;
		for (int i = 0; i < 10; i++) {
			String keyword = keywords[r.nextInt(keywords.length)];

			result = flowView.feedKeyword(keyword);
			

			// if failed, do it again;
			while (!result) {
				keyword = keywords[r.nextInt(keywords.length)];
				result = flowView.feedKeyword(keyword);
			}

		}
	}

	
	private TextWatcher textWatcher = new SearchTextWatcher(this);
	
	
	@Override
	public void onClick(View v) {
		// Empty input is rejected first; text made only of spaces passes that check and is
		// rejected by the trim check below.
		if (v == searchGoButton) {
			if (searchEdit.getText() == null
					|| searchEdit.getText().toString().equals("")) {
				toaster.showToast(this,
						getString(ResourceUtil
								.getStringId(this, "search_no_input")), 1);
				return;
			}

			try {
				if (searchEdit.getText().toString().trim().length() == 0) {
					toaster.showToast(
							this,
							getString(ResourceUtil.getStringId(this,
									"toast_input_unillegal_space")), 1);
					return;
				}

			} catch (Exception e) {

			}

			// wait popup;
			LinearLayout popupLayout = (LinearLayout) LayoutInflater.from(this)
					.inflate(
							ResourceUtil.getLayoutId(this,
									"layout_dialog_screen_broswer"), null);
			TextView title = (TextView) popupLayout.findViewById(ResourceUtil
					.getViewId(this, "content_dialog_screen_broswer_wait"));
			title.setText(getString(ResourceUtil.getStringId(this,
					"dialog_search_title")));
			popupLayout.setGravity(Gravity.CENTER);
			
			View waitView = LayoutInflater.from(this).inflate(
					ResourceUtil.getLayoutId(this, "layout_wait_title"), null);
			
			LinearLayout waitLayout=(LinearLayout) LayoutInflater.from(this).inflate(
					ResourceUtil.getLayoutId(this, "layout_wait_message"), null);
			
			waitLayout.setGravity(Gravity.CENTER);

			
			// Entrance entries of type "30" supply the optional advert view for the wait dialog.
			List<Entry> entries=EntryManager.getInstance(SearchResourceActivity.this)
					.getEntries("30", -1);
			EntranceItem entranceItem = null;

			if (entries != null && entries.size() > 0) {
				// Moves forward, then wraps around: with 3 entries, successive searches show
				// indices 1, 2, 0, 1, and with a single entry the index goes 0 to 1 and wraps back
				// to 0.
				if (popupIndex < 0)
					popupIndex = 0;
				popupIndex++;
				if (popupIndex >= entries.size()) {
					popupIndex = 0;
				}

				entranceItem = new EntranceItem(
						SearchResourceActivity.this,
						entries.get(popupIndex),
						"mobi_h_entrance_item_gg_pop");

			}

			// A hidden or missing entrance item falls back to the plain wait dialog.
			if (entranceItem != null && !entranceItem.hidden) {

				popupView = entranceItem.takeView();
			} else {

				popupView = null;
			}

			
			
			if (popupView == null) {
				dialog = TitledDialogFactory.createTitledDialog(this,waitView, waitLayout);
			} else {
				dialog = TitledDialogFactory.createTitledDialog(this,popupLayout,
						popupView);
			}

			// A new dialog is built each time, but it is shown only if none is marked as showing.
			if (!dialogShowing && dialog != null) {
				dialog.show();
				dialogShowing=true;
			}

			page = 1;
			flowView.setVisibility(View.GONE);
			loading = true;
			searching = true;
			// Empties the shared "-11" list, so results of the previous query are not mixed with
			// the new ones.
			ContentManager.getInstance(SearchResourceActivity.this)
					.getResourcesByKey("-11").clear();

			// Saved here; onCreate reads it back to fill the field the next time the screen opens.
			SharedPreferences.Editor e = prefs.edit();
			e.putString("search_resource_last", searchEdit.getText().toString());
			e.commit();
			// The first page goes through NewSearchLoadListener; later pages go through
			// requestSearch and SearchLoadListener.
			ContentManager
			.getInstance(SearchResourceActivity.this)
					.loadCommonPage("-11", page, 18,
							searchEdit.getText().toString(),
							new NewSearchLoadListener(this));
		} else if (loadFailView == v) {

			// Retries the page that failed: page 3 fails, "download_err" lowers it to 2, and this
			// raises it to 3 again.
			page++;
			loadFailView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			requestSearch();
		} else if (v instanceof TextView) {
			String hotWords = ((TextView) v).getText().toString();
			searchEdit.setText(hotWords);
			searchEdit.setSelection(searchEdit.getText().toString().length());
			searchGoButton.performClick();
		}

		else if (v == closeButton) {
			// Returns to the keyword view: hides results and the no-result image, clears the query
			// and draws fresh keywords.
			resultList.setVisibility(View.GONE);
			flowView.setVisibility(View.VISIBLE);
			noResultImage.setVisibility(View.GONE);
			searchEdit.setText(null);
			refreshKeywordFlow();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "activity_search"));
		resultList = (ListView) this.findViewById(ResourceUtil.getViewId(this,
				"search_list"));
		searchEdit = (EditText) this
				.findViewById(ResourceUtil.getViewId(this, "search_edit_word"));
		searchGoButton = (ImageView) this.findViewById(ResourceUtil.getViewId(
				this, "search_image_go"));
		flowView = (SearchFlow) this.findViewById(ResourceUtil.getViewId(this,
				"search_flow"));
		flowView.setDuration(800L);

		ContentManager.getInstance(SearchResourceActivity.this).loadResourceList(
				new SearchResourceActivityLoadListener(this));

		flowView.playAnimation(1);
		flowView.setItemClickListener(this);
		flowView.setOnTouchListener(this);
		searchGoButton.setOnClickListener(this);
		// The list reports scroll state for paging and deferred refresh, touches for touchX and
		// touchReleased, and item clicks for opening details.
		resultList.setOnScrollListener(this);
		resultList.setOnTouchListener(this);
		resultList.setOnItemClickListener(this);
		toaster = new Notifier();

		footerView = LayoutInflater.from(this).inflate(
				ResourceUtil.getLayoutId(this, "layout_footerview"), null);
		loadingView = footerView.findViewById(ResourceUtil.getViewId(this,
				"footview_layout_loading"));
		loadFailView = (TextView) footerView.findViewById(ResourceUtil
				.getViewId(this, "footview_load_fail"));
		loadFailView.setOnClickListener(this);

		noResultImage = (ImageView) findViewById(ResourceUtil.getViewId(this,
				"search_image_no_result"));
		closeButton = (ImageView) findViewById(ResourceUtil.getViewId(this,
				"search_image_close"));
		closeButton.setOnClickListener(this);

		@SuppressWarnings("deprecation")
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();

		prefs = getSharedPreferences("bgs_choose_xml", Activity.MODE_PRIVATE);

		// With no saved query, the hint string itself is used as the initial text.
		String lastSearch = prefs.getString("search_resource_last",
				getString(ResourceUtil.getStringId(this, "search_hint_text")));

		

		IntentFilter filter = new IntentFilter();
		filter.addAction("download_err");
		filter.addAction("screen_web_socket_refresh");
		filter.addAction("screen_resource_nomore");
		filter.addAction("screen_s_preview_loaded");
		filter.addAction("screen_resource_zip_loaded");
		filter.addAction("screen_resource_deleted");

		registerReceiver(receiver, filter);

		searchEdit.setFocusableInTouchMode(true);
		searchEdit.setFocusable(true);
		searchEdit.requestFocus();
		if (lastSearch != null) {
			searchEdit.setText(lastSearch);
			searchEdit.setSelection(lastSearch.length());
		}

		// Added after the field is prefilled, so that setText call does not reach the watcher.
		searchEdit.addTextChangedListener(textWatcher);
		
		searchEdit.setOnKeyListener(new SearchKeyListener(SearchResourceActivity.this));

	}

	

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// Acts only on errors for "-11": closes the wait dialog, lowers page to undo the
			// advance, and shows the retry footer and the no-result image.
			if (action.equals("download_err")) {
				if (intent.getExtras() != null
						&& intent.getExtras().getString("value") != null) {
					if (intent.getExtras().getString("value").equals("-11")) {
						if (dialogShowing) {
							dialogShowing = false;
							dialog.dismiss();
						}
						toaster.showToast(context, getString(ResourceUtil.getStringId(context, "toast_search_wallpaper_fail")), 1);
						page--;
						loadFailView.setVisibility(View.VISIBLE);
						loadingView.setVisibility(View.GONE);

						resultList.setVisibility(View.GONE);
						noResultImage.setVisibility(View.VISIBLE);

						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}

			} else if (action.equals("screen_web_socket_refresh")) {
				// Fetches the next page for "-11".
				if (intent.getExtras() != null
						&& intent.getExtras().getString("value").equals("-11")) {

					page++;
					loadFailView.setVisibility(View.GONE);
					loadingView.setVisibility(View.VISIBLE);
					requestSearch();
				}

			} else if (action.equals("screen_resource_nomore")) {

				// Schedules message 1 after two seconds, then tells apart an empty result from the
				// end of a non-empty one; in both cases the footer is removed, so no loading or
				// retry row remains.
				if (intent.getExtras() != null
						&& intent.getExtras().getString("value").equals("-11")) {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessageDelayed(msg, 2000);
					searching = false;
					if (ContentManager.getInstance(SearchResourceActivity.this).getResourcesByKey(
							"-11").size() == 0) {
						toaster.showToast(
								context,
								getResources()
										.getString(
												ResourceUtil
														.getStringId(
																context,
																"toast_search_for_nothing")), 1);

						resultList.setVisibility(View.GONE);
						noResultImage.setVisibility(View.VISIBLE);
					} else {
						toaster.showToast(
								context,
								getResources()
										.getString(
												ResourceUtil
														.getStringId(
																context,
																"toast_resource_hasnot_resource")), 1);

					}

					resultList.removeFooterView(footerView);

				}

			} else if (action.equals("screen_s_preview_loaded")) {

				// While the list is moving, searching or touched, the refresh is retried through
				// message 2 after three seconds instead of being done now.
				if (!scrollIdle || searching || !touchReleased) {
					retryCount++;
					Message msg = handler.obtainMessage();
					msg.what = 2;
					handler.sendMessageDelayed(msg, 3000);
				} else {
					retryCount = 0;
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}

			} else if (action.equals("screen_resource_deleted")) {

				retryCount = 0;
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if (action.equals("screen_resource_zip_loaded")) {

				retryCount = 0;
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}

		}
	};

	/**
	 * Fed only with touches on the keyword flow, from onTouch.
	 */
	private GestureDetector gestureDetector = new GestureDetector(
			new FlowGestureListener(this));

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		// Clears the shared "-11" list so the next visit starts with no results.
		ContentManager.getInstance(this).getResourcesByKey("-11").clear();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();

		int lastPosition = position;
		int index;
		// each row holds three items; pick the column from the touch position
		if (touchX < screenWidth / 3)
			index = 0;
		else if (touchX > (screenWidth / 3) << 1)
			index = 2;
		else
			index = 1;
		lastPosition = lastPosition * 3 + index;
		// A last row that is only partly filled can map past the list: with 20 items, a tap on
		// column 2 of row 6 gives 20 and is ignored.
		if (lastPosition < ContentManager.getInstance(this).getResourcesByKey(
				"-11").size()) {

			bundle.putInt("comResourcePosition", lastPosition);
			bundle.putString("comResourceType", "-11");

			Intent intent = new Intent(this, DetailBroadCast.class);
			intent.putExtras(bundle);
			startActivity(intent);

		}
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
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The last visible position reaching count minus one (the footer included) starts the next
		// page, unless a load is already marked as running.
		if (view.getLastVisiblePosition() == view.getCount() - 1 && !loading) {
			page++;
			requestSearch();
		} else {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				scrollIdle = true;
				// Settling to idle performs any refresh that was put off, provided no search is
				// running and no finger is down.
				if (adapter != null && !searching && touchReleased) {
					retryCount = 0;
					adapter.notifyDataSetChanged();

				}
			} else if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
				scrollIdle = false;
			} else if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				scrollIdle = false;
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchReleased = false;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			touchReleased = true;
		}
		touchX = (int) event.getX();
		// Touches on the flow are consumed and sent to the gesture detector; list touches return
		// false so scrolling and item clicks go on as usual.
		if (v == flowView) {
			gestureDetector.onTouchEvent(event);
			return true;

		}
		return false;
	}



}
