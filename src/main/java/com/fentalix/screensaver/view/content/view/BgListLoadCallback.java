/*
 * Drives the background list's loading state through the LoadCallback hooks, writing straight into
 * BGListView's package-visible fields. onLoadStart disables the list; onLoadComplete builds a
 * fresh adapter from bgListView.resources, swaps the progress bar for the list, sets the footer
 * and re-enables scrolling input.
 */
package com.fentalix.screensaver.view.content.view;

import android.view.View;

import com.fentalix.screensaver.controler.tools.LoadCallback;
import com.fentalix.screensaver.view.content.adapter.BgChooseAdapter;

final class BgListLoadCallback extends LoadCallback{
	private BGListView bgListView;
	BgListLoadCallback(BGListView bgListView){
		this.bgListView = bgListView;
	}

	@Override
	public final void onLoadStart() {
		bgListView.listView.setEnabled(false);
	}

	@Override
	public final void onLoadComplete(String id) {
		bgListView.adapter = new BgChooseAdapter(bgListView.getContext(), 
				true, bgListView.resources);
		
		//停止加载进度条,显现获取到的图标列表
		bgListView.listView.setVisibility(View.VISIBLE);
		bgListView.progressBar.setVisibility(View.GONE);
		// The footer shows only once 18 or more resources are loaded: 17 hides it, 18 shows it.
		if(bgListView.resources.size() < 18){
			bgListView.footerView.setVisibility(View.GONE);
		}else{
			bgListView.footerView.setVisibility(View.VISIBLE);
		}
	    
		//设置适配器
		bgListView.listView.setAdapter(bgListView.adapter);
		// Enabled only after the new adapter is set, undoing the disable from onLoadStart.
		bgListView.listView.setEnabled(true);
		
		//为列表控件添加滚动监听
		bgListView.listView.setOnScrollListener(bgListView);
	}
}
