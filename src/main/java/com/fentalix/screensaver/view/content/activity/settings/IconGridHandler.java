/*
 * Handler that builds the icon pages on message 0 and ignores every other message. It hides the
 * waiting text, then adds one four-column GridView per 20 apps to IconShow's scroll layout, each
 * with an IconPageAdapter over the shared app and noticed lists. Last, it hooks page changes and
 * the page indicator to that layout.
 */
package com.fentalix.screensaver.view.content.activity.settings;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;

import com.fentalix.screensaver.view.content.adapter.IconPageAdapter;

final class IconGridHandler extends Handler {

	IconShow iconShow;

	IconGridHandler(IconShow listener) {
		iconShow = listener;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			iconShow.waitText.setVisibility(View.GONE);
			// 20 icons per page
			int page = (int) Math
					.ceil(iconShow.applicationList.size()
							/ 20.0F);
			// For example, 41 apps give ceil(2.05) = 3 pages, and 40 apps give exactly 2; an empty
			// list gives 0 pages and adds nothing. Each page's adapter gets page size 20 and its
			// own index i.
			for (int i = 0; i < page; i++) {
				GridView gridView = new GridView(iconShow);
				IconPageAdapter adapter = new IconPageAdapter(
						iconShow, 20, i,
						iconShow.applicationList,
						iconShow.noticedApps);
				adapter.setIconSelectListener(new IconSelectListener(this));
				gridView.setAdapter(adapter);
				gridView.setNumColumns(4);
				gridView.setVerticalSpacing(iconShow.Dp2Px(20.0F));
				gridView.setOnItemClickListener(iconShow.itemClickListener);
				iconShow.scrollLayout.addView(gridView);
			}

			iconShow.scrollLayout
					.setPageChangeListener(new PageChangeListener(this));
			// This runs after the loop, once every page view is already in scrollLayout.
			iconShow.pageShowView.setScrollLayout(iconShow.scrollLayout);
		}
	}
}
