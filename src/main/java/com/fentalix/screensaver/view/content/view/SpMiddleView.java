/*
 * Middle pane of the screen-saver detail screen, showing either a local-image panel or an online
 * background list, never both. The preference "header_choose_id" equal to "-1" marks the local
 * image as chosen, which decides whether the preview and edit images appear. Most methods forward
 * to the BGListView's own reload, pause, resume and release steps; loadPreview decodes the preview
 * into bitmapRef and releaseResources recycles it.
 */
package com.fentalix.screensaver.view.content.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.screensaver.controler.content.ScreenSaverHelper;
import com.fentalix.tool.ResourceUtil;

import java.lang.ref.SoftReference;

/**
 * 定义锁屏效果时的中间部分--本地图片浏览或者在线图片浏览(两者互斥提供显示)
 */
public class SpMiddleView extends RelativeLayout implements OnClickListener {
	private SharedPreferences prefs;
	
	/**本地图片的布局*/
	private RelativeLayout mobiLayout;
	/**本地图片控件*/
	private ImageView showImage;
	private ImageView editImage;
	private SoftReference bitmapRef;
	/**在线图片列表*/
	private BGListView bgList;
	
	public SpMiddleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The chosen background id is read from this private preferences file each time the mode
		// or preview changes, never cached.
		this.prefs = context.getSharedPreferences("bgs_choose_xml", Context.MODE_PRIVATE);
		
		View header = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "layout_sp_detail_middle"), null);
		mobiLayout = (RelativeLayout) header.findViewById(ResourceUtil.getViewId(getContext(), "sp_detail_middle_layout_mobi"));
    	showImage = (ImageView) header.findViewById(ResourceUtil.getViewId(getContext(), "sp_detail_middle_image_show"));
    	editImage = (ImageView) header.findViewById(ResourceUtil.getViewId(getContext(), "sp_detail_middle_image_edit"));
    	bgList = (BGListView) header.findViewById(ResourceUtil.getViewId(getContext(), "sp_detail_middle_list_bg"));
    	
    	//一般情况禁止点击事件
    	mobiLayout.setEnabled(false);
    	editImage.setEnabled(false);
    	// Everything starts disabled; setInteractive is the only method here that enables it.
    	bgList.setListEnabled(false);
    	
    	mobiLayout.setOnClickListener(this);
    	editImage.setOnClickListener(this);
    	//一般情况下本地在线的控件都置于不可见，在程序运行时再考虑何时可见
    	showImage.setVisibility(View.GONE);
    	editImage.setVisibility(View.GONE);
    	
    	addView(header, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}
	
	/**
	 * 在线列表可见时重新初始化列表
	 */
	public final void refreshBgList(){
		// A hidden list is not reinitialised, so a refresh while in local mode has no effect.
		if(bgList.getVisibility() == View.VISIBLE)
			bgList.initOnlineList();
	}
	
	/**
	 * 切换本地图片与在线列表的显示
	 * @param index 1 本地图片，2 在线列表
	 */
	public final void switchMode(int index){
		// Index 1 shows the local panel and 2 shows the online list; any other value changes
		// nothing.
		switch(index){
		case 1:{
			bgList.setVisibility(View.GONE);
			mobiLayout.setVisibility(View.VISIBLE);
			
			String chosenId = prefs.getString("header_choose_id", null);
			// Preview and edit show only when the saved id is exactly "-1"; null or any other id
			// hides them.
			if(chosenId  != null && chosenId.equals("-1")){
				//本地图片资源文件
				editImage.setVisibility(View.VISIBLE);
				showImage.setVisibility(View.VISIBLE);
			}else{
				editImage.setVisibility(View.GONE);
				showImage.setVisibility(View.GONE);
			}
			break;
		}
		case 2:{
			mobiLayout.setVisibility(View.GONE);
			showImage.setVisibility(View.GONE);
			editImage.setVisibility(View.GONE);
			bgList.setVisibility(View.VISIBLE);
			break;
		}
		}
	}
	
	/**
	 * 设置各个View控件是否可点击
	 * @param enabled
	 */
	public final void setInteractive(boolean enabled){
		bgList.setListEnabled(enabled);
		mobiLayout.setEnabled(enabled);
		editImage.setEnabled(enabled);
	}
	
	public final void hideBgList(){
		bgList.handleEmptyResult(false);
	}
	
	/**
	 * 重新加载图片资源
	 */
	public final void showBgList(){
		bgList.restartLocalLoad();
	}
	
	/**
	 * 重新加载预览图片
	 */
	public final void loadPreview(){
		// Each part is refreshed only if visible, so only the current mode does any work.
		if(bgList.getVisibility() == View.VISIBLE)
			bgList.notifyAdapterChanged();
		if(mobiLayout.getVisibility() == View.VISIBLE){
			String id = prefs.getString("header_choose_id", null);
			if(id != null && id.equals("-1")){
				// On a decode failure the exception is printed and the visibility stays as it was.
				try {
					//解码当前预览图片
					bitmapRef = new SoftReference(AdFileUtils.decodeBitmap(ScreenSaverHelper.getInstance(getContext()).getDataPath(), -1, -1));
					showImage.setImageBitmap((Bitmap) bitmapRef.get());
					showImage.setVisibility(View.VISIBLE);
					editImage.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				showImage.setVisibility(View.GONE);
				editImage.setVisibility(View.GONE);
				// Both bitmap and drawable are cleared so the view no longer holds the previous
				// preview.
				showImage.setImageBitmap(null);
				showImage.setImageDrawable(null);
			}
		}
	}
	
	/**
	 * 重新加载列表
	 */
	public final void reloadBgList(){
		bgList.notifyAdapterChanged();
	}
	
	public final void pauseBgList(){
		if(bgList != null)
			bgList.showLoadFailed();
	}
	
	/**
	 * 释放图片资源
	 */
	public final void releaseResources(){
		if (bitmapRef != null) {
			// Recycles only a bitmap still held and not yet recycled, then clears the reference,
			// so a second call does nothing.
			if(bitmapRef.get() != null && !((Bitmap)bitmapRef.get()).isRecycled()){
				((Bitmap)bitmapRef.get()).recycle();
			}
			bitmapRef.clear();
		}
		if(bgList != null)
			bgList.releaseImages();
	}
	
	public final void resumeBgList(){
		if(bgList != null)
			bgList.reset();
	}
	
	@Override
	public void onClick(View v) {
		// Both the panel and the edit icon open the image picker, but only after
		// setInteractive(true) has enabled them.
		if(v == mobiLayout || v == editImage){
			//启动本地图片选择器
			 ScreenSaverHelper.getInstance(getContext());
			 ScreenSaverHelper.pickImage(getContext());
		}
	}
}
