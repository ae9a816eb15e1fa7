/*
 * Builds the app-icon grid screen. onCreate looks up the wait text, the scroll layout and the page
 * indicator, then asks SoftwareNoticeCenter to load the apps with an AppNoticeListener. The
 * package-visible fields are shared with IconGridHandler and that listener.
 */
package com.fentalix.screensaver.view.content.activity.settings;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.fentalix.screensaver.controler.content.SoftwareNoticeCenter;
import com.fentalix.screensaver.view.content.adapter.IconPageAdapter;
import com.fentalix.screensaver.view.content.view.PageShowView;
import com.fentalix.screensaver.view.content.view.ScrollLayout;
import com.fentalix.tool.ResourceUtil;

import java.util.List;

/**
 * The phone's apps in pages of a grid: a tap chooses an app, or leaves it out, for the lock
 * screen's notifications.
 */
public class IconShow extends Activity {

	List<String> noticedApps;
	List applicationList;
	View waitText;
	ScrollLayout scrollLayout;
	PageShowView pageShowView;
	/**
	 * The handler is created together with the activity and holds a reference to it.
	 */
	Handler handler = new IconGridHandler(this);

	/**
	 * Each page has its own adapter, so the parent's adapter is the page that was tapped, and the
	 * position indexes within that page.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			((IconPageAdapter) parent.getAdapter()).toggle(position);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "activity_icon"));
		waitText = findViewById(ResourceUtil.getViewId(this, "icon_textview_wait"));
		scrollLayout = (ScrollLayout) findViewById(ResourceUtil.getViewId(this, "icon_layout_scroll"));
		pageShowView = (PageShowView) findViewById(ResourceUtil.getViewId(this, "icon_layout_page"));
		SoftwareNoticeCenter.loadApps(this, new AppNoticeListener(this));
	}

	/**
	 * Rounds a dp value to pixels by adding 0.5 before truncating; for example, 10 dp at density
	 * 1.5 gives 15.5, which becomes 15.
	 */
	int Dp2Px(float dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
