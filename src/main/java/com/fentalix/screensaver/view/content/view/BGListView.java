/*
 * Shows background images three to a row in a ListView. The images come either from
 * ContentManager's online list, loaded 18 per page, or from its local list when there is no
 * network or no online items. initOnlineList picks the source; in online mode it adds a footer and
 * registers the scroll listener that pages through loadNextPage. handleEmptyResult and
 * showLoadFailed fall back to the local list when no online items exist at all. The touch x from
 * onTouch decides which of the three images a click hits: slot 0 of row 0 opens an image picker,
 * and every other slot maps to resource index row*3 + column - 1. A click toggles the chosen name
 * in shared preferences, and a long click on a downloaded item opens a confirm dialog.
 */
package com.fentalix.screensaver.view.content.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.screensaver.controler.content.BgResource;
import com.fentalix.screensaver.controler.content.ContentManager;
import com.fentalix.screensaver.controler.content.ScreenSaverHelper;
import com.fentalix.screensaver.view.content.adapter.BgChooseAdapter;
import com.fentalix.screensaver.view.content.adapter.BgHolder;
import com.fentalix.tool.ResourceUtil;

import java.util.List;

public class BGListView extends LinearLayout implements View.OnTouchListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private View contentView;
	
	/**
	 * These views, adapter, loading and resources are package-private so that helper classes in
	 * this package can use them.
	 */
	ListView listView;
	View footerView;
	
	ProgressBar progressBar;
	TextView loadFailView;
	View loadingView;
		
	private Notifier toaster;
	
	BgChooseAdapter adapter;
	
	/**
	 * True while a page request is running or once paging has stopped; onScrollStateChanged starts
	 * a new page load only while it is false.
	 */
	boolean loading;
	
	List resources;
	/**
	 * Page to request from ContentManager; loadNextPage increments it before the request and
	 * showLoadFailed undoes that increment.
	 */
	private int pageNumber;
	
	/**
	 * Last touch x recorded by onTouch, read by the click handlers to pick the column.
	 */
	private int touchX;
	
	/**
	 * Set from network state at construction; switchToLocalList clears it, so the fallback runs
	 * once and later clicks and scrolls use the local list.
	 */
	private boolean online;
	
	private int screenWidth;
	private int screenHeight;
	

	private SharedPreferences prefs;

	public BGListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.pageNumber = 1;
		this.loading = false;
		this.setPadding(5, 5, 5, 5);
		this.setOnTouchListener(this);
		this.toaster = new Notifier();

		contentView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "layout_bg"), null);
		
		listView = (ListView)contentView.findViewById(ResourceUtil.getViewId(getContext(), "bg_list"));		
		listView.setOnTouchListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		
		progressBar = (ProgressBar) contentView.findViewById(ResourceUtil.getViewId(getContext(), "bg_bar"));
		
		// Starts with the spinner showing; the list becomes visible once a source has items.
		listView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		
		this.online = AdFileUtils.isNetworkAvailable(context);

		this.addView(contentView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		prefs = context.getSharedPreferences("bgs_choose_xml", Context.MODE_PRIVATE);	

		// Casts the context to Activity, so this view must be inflated from an Activity; a third
		// of each screen dimension is the size requested for each image bitmap.
		screenWidth = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getHeight();
	}

	/**
	 * 转换到本地列表
	 */
	private void switchToLocalList() {
		// Acts only while still online; setting loading keeps the scroll handler from paging in
		// local mode.
		if(online) {
			//改为展示本地列表
			this.online = false;
			this.loading = true;
			this.listView.setVisibility(View.VISIBLE);
			this.progressBar.setVisibility(View.GONE);
			restartLocalLoad();
		}
	}
	
	/**
	 * 加载本地列表
	 */
	private void loadLocalResources() {
		resources = ContentManager.getInstance(getContext()).getLocalBgs();
		
		// footerView may be null or not attached here, so any exception from removing it is
		// ignored.
		try {
			this.listView.removeFooterView(footerView);
		} catch (Exception e) {
			
		}
		
		// With no local items the spinner stays up and a scan starts; nothing is listed until this
		// method runs again, for example through restartLocalLoad.
		if(resources == null || resources.size() == 0) {
			this.listView.setVisibility(View.GONE);
			this.progressBar.setVisibility(View.VISIBLE);
			ContentManager.getInstance(getContext()).scanLocalBgs();
		} else {
			this.adapter = new BgChooseAdapter(getContext(), false, resources);
			this.listView.setVisibility(View.VISIBLE);
			this.progressBar.setVisibility(View.GONE);
			this.listView.setAdapter(adapter);
		}
	}
	
	/**
	 * 重新开始读取本地列表
	 */
	public final void restartLocalLoad() {			
		listView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		this.loadLocalResources();
	}
	
	/**
	 * 对查询结果为空的处理
	 */
	public final void handleEmptyResult(boolean oppositeList) {
		// With no online items at all the view falls back to local. Otherwise paging stops:
		// loading stays true, the footer is removed and the adapter is marked complete.
		if(ContentManager.getInstance(getContext()).getBgResources().size() == 0) {
			switchToLocalList();
		} else {
			loading = true;
			listView.removeFooterView(footerView);
			adapter.markComplete();
			adapter.notifyDataSetChanged();
			toaster.showToast(getContext(), getResources().getString(ResourceUtil
					.getStringId(getContext(), "toast_resource_hasnot_resource")), Toast.LENGTH_LONG);
		}
	}
	
	/**
	 * 初始化列表
	 */
	public final void initOnlineList() {
		if(online) {
			resources = ContentManager.getInstance(getContext()).getBgResources();
									
			// The footer is added before setAdapter so that it becomes part of the list; its fail
			// view gets a RetryClickListener bound to this view.
			footerView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "layout_footerview"), null);
			loadingView = footerView.findViewById(ResourceUtil.getViewId(getContext(), "footview_layout_loading"));
			loadFailView = (TextView)footerView.findViewById(ResourceUtil.getViewId(getContext(), "footview_load_fail"));	
			loadFailView.setOnClickListener(new RetryClickListener(this));
			
			this.listView.addFooterView(footerView);		
					
			if(resources == null || resources.size() == 0) {
				this.listView.setVisibility(View.GONE);
				this.progressBar.setVisibility(View.VISIBLE);
				
				// Nothing is cached yet, so page pageNumber of 18 is requested while the spinner
				// shows.
				ContentManager.getInstance(getContext()).loadBgPage(pageNumber, 18, getContext(), new BgListLoadCallback(this));
			} else {
				this.adapter = new BgChooseAdapter(getContext(), true, resources);
				this.listView.setVisibility(View.VISIBLE);
				// Scroll paging is registered only here, for online mode with cached items.
				this.listView.setOnScrollListener(this);
				this.progressBar.setVisibility(View.GONE);
				
				// Continues numbering from the cached count; 36 items give 36 / 18 + 1 = 3.
				this.pageNumber = resources.size() / 18 + 1;
				
				// With fewer than 18 cached items the footer is hidden.
				if(resources.size() < 18) {
					footerView.setVisibility(View.GONE);
				} else {
					footerView.setVisibility(View.VISIBLE);
				}
				this.listView.setAdapter(adapter);
				this.listView.setEnabled(true);
			}
		} else {
			loadLocalResources();
		}
		
	}
	
	final void loadNextPage() {
		// Sets loading first, so further scroll events don't start another request while this one
		// runs.
		loading = true;
		pageNumber ++;
		ContentManager.getInstance(getContext()).loadBgPage(pageNumber, 18, getContext(), new NextPageCallback(this));
	}
	
	public final void notifyAdapterChanged() {
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	
	// 滚动到底部时加载下一页；滚动停止时加载可见行的图片，滚动中隐藏图片
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Reaching the last position (the footer, when present) starts the next page in any scroll
		// state unless a load is already running, and the rest of the method is skipped.
		if (view.getLastVisiblePosition() == view.getCount() - 1 && !loading) {
			if (adapter != null) {
				adapter.setImagesHidden(false);
			}
			loadNextPage();
			return;
		}
		
		if (scrollState == SCROLL_STATE_IDLE) {//当滚动停止时重新加载当前页面图片
			if (adapter != null) {
				adapter.setImagesHidden(false);
			}
			if (adapter != null) {
				int start = this.listView.getFirstVisiblePosition(); // 第一个对象下标
				int end = this.listView.getLastVisiblePosition(); // 最后一个对象下标
				
				// A single visible row is left as it is.
				if (start == end) { // 第一个和最后一个相等时不处理
					return;
				}
				
				View childView;
				BgHolder holder;
				
				List list;
				if(this.online) {
					list = ContentManager.getInstance(getContext()).getBgResources();
				} else {
					list = ContentManager.getInstance(getContext()).getLocalBgs();
				}
				
				int count = 0;//listview 从0开始
				// i is the adapter position and count the child index, because getChildAt counts
				// from the first visible child.
				for (int i = start; i <= end; i++, count++) {
					childView = this.listView.getChildAt(count);
					if (childView != null) {
						holder = (BgHolder) childView.getTag();
						if (holder != null) {
							// Row i shows resources i*3-1, i*3 and i*3+1, so row 2 shows 5, 6 and
							// 7. Row 0 has no resource in its first slot, which holds the picker.
							if(i != 0){
								Bitmap bitmap = ContentManager.getInstance(getContext()).getBgBitmap((BgResource)list.get(i * 3 - 1), screenWidth / 3, screenHeight / 3);
								holder.image1.setImageBitmap(bitmap);
							}
																
							// Ends the whole loop once the list runs out, since later rows hold no
							// more resources.
							if(list.size() <= i * 3) {
								break;
							}
							
							Bitmap bitmap = ContentManager.getInstance(getContext()).getBgBitmap((BgResource)list.get(i * 3), screenWidth / 3, screenHeight / 3);
							holder.image2.setImageBitmap(bitmap);
														
							if(list.size() <= i * 3 + 1) {
								break;
							}
							
							bitmap = ContentManager.getInstance(getContext()).getBgBitmap((BgResource)list.get(i * 3 + 1), screenWidth / 3, screenHeight / 3);
							holder.image3.setImageBitmap(bitmap);
						}
					}
				}
			}
		}
		// While the finger drags or the list flings, the adapter is told to hide images.
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING) { // 滚动中
			if (adapter != null) {
				adapter.setImagesHidden(true);
			}
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}
	
	public final void setListEnabled(boolean enabled) {
		if(this.listView != null) {
			this.listView.setEnabled(enabled);
		}
	}
	
	public final void showLoadFailed() {
		if(ContentManager.getInstance(getContext()).getBgResources().size() == 0) {
			switchToLocalList();
		} else {
			// Without a footer there is nowhere to show the failure, so nothing changes.
			if(footerView != null) {
				loadingView.setVisibility(View.GONE);
				loadFailView.setVisibility(View.VISIBLE);
				// Undoes the increment from loadNextPage so that the next request asks for the
				// same page again.
				pageNumber --;
			}
		}
	}
	
	
	public final void releaseImages() {
		if(listView == null) {
			return;
		}
		
		try {
			listView.removeFooterView(footerView);
		} catch (Exception e) {
			
		}
		
		int count = listView.getChildCount();
		for(int i = 0; i < count; i++) {
			View view = listView.getChildAt(i);
			if (view != null) {
				BgHolder holder = (BgHolder)view.getTag();
				if (holder != null) {
					// Position 0's first image is the picker slot and is left alone. Every other
					// image view on screen is cleared before the adapter recycles its bitmaps.
					if(listView.getFirstVisiblePosition() + i != 0) {
						ImageView imageView1 = holder.image1;
						if(imageView1 != null) {
							imageView1.setImageDrawable(null);
						}
					}
					
					ImageView imageView2 = holder.image2;
					if(imageView2 != null) {
						if (imageView2.getDrawable() != null) {
							imageView2.setImageDrawable(null);
						}
					}
					
					ImageView imageView3 = holder.image3;
					if(imageView3 != null) {
						if (imageView3.getDrawable() != null) {
							imageView3.setImageDrawable(null);
						}
					}
				}
			}			
		}
		
		if(adapter != null) {
			adapter.recycleBitmap();
			adapter.clearCache();
		}
	}
	
	
	public final void reset() {
		// Drops the adapter and detaches all children, including contentView; the ListView fields
		// stay set.
		adapter = null;
		try {
			removeAllViews();
		} catch (Exception e) {
			
		}
	}
	
	
	@Override
	public void onItemClick(AdapterView parent, View convertView, int rowId, long id) {
		if(adapter != null) {
			int imageColumn = 0;//记录当前点击的是第几张图片
			
			// Column comes from the last touch x. With a width of 900, x below 300 gives 0, x
			// above 600 gives 2, and anything else gives 1.
			if(touchX < listView.getWidth() / 3) {
				imageColumn = 0;
				
			} else if(touchX > 2 * listView.getWidth() / 3) {
				imageColumn = 2;
			} else {
				imageColumn = 1;
			}
			
			if(rowId == 0 && imageColumn == 0) {
				
				ScreenSaverHelper.getInstance(getContext()).pickImage(getContext());
			} else {
				if(online) {
					// Skips empty slots past the end. With 7 items, row 2 column 2 gives 8 > 7 and
					// is ignored, while column 1 gives 7 and loads item 6.
					if(rowId * 3 + imageColumn > ContentManager.getInstance(getContext()).getBgResources().size()) {
						return;
					}
				} else {
					if(rowId * 3 + imageColumn > ContentManager.getInstance(getContext()).getLocalBgs().size()) {
						return;
					}
				}
				
				SharedPreferences.Editor editor = prefs.edit();
				String chosenId = prefs.getString("bgs_choose_id", null);	
				BgResource resource = (BgResource)adapter.getItem(rowId * 3 + imageColumn - 1);
				
				// Clicking the already chosen background clears the stored name, and any other
				// choice replaces it; commit writes synchronously before the list is redrawn.
				if(chosenId != null && chosenId.equals(resource.getName())) {
					editor.putString("bgs_choose_id", null);
					editor.commit();	
					
					adapter.notifyDataSetChanged();
				} else {
					editor.putString("bgs_choose_id", resource.getName());
					editor.commit();	

					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View convertView, int rowId, long id) {
		if(adapter == null) {
			return true;
		}
		int imageColumn = 0;//记录当前点击的是第几张图片
		
		if(touchX < listView.getWidth() / 3) {
			imageColumn = 0;
			
		} else if(touchX > 2 * listView.getWidth() / 3) {
			imageColumn = 2;
		} else {
			imageColumn = 1;
		}
		
		// Returns true for the picker slot so the long press is consumed; out-of-range slots
		// return false and are not consumed.
		if(rowId == 0 && imageColumn == 0) {			
			return true;
		} else {
			if(online) {
				if(rowId * 3 + imageColumn > ContentManager.getInstance(getContext()).getBgResources().size()) {
					return false;
				}
			} else {
				if(rowId * 3 + imageColumn > ContentManager.getInstance(getContext()).getLocalBgs().size()) {
					return false;
				}
			}
		}
		
		BgResource resource = (BgResource) adapter.getItem(rowId * 3 + imageColumn
				- 1);
		// Only items whose download status is "downloaded" open the confirm dialog; other items
		// are consumed with no action.
		if(resource.getDownloadStatus().equals("downloaded")) {
			BgConfirmDialog dialog = new BgConfirmDialog(this, getContext(), "", "", "", "", resource);
			dialog.show();
		}
		return true;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Serves both this layout and the ListView; returning false lets the list still handle the
		// event and fire its click callbacks.
		touchX = (int)event.getX();
		return false;
	}
	
}
