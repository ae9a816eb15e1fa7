/*
 * Builds one entrance slot view from an Entry. Entries whose intent extra "match" is not "tool"
 * get a text and image layout that launches the entry on click. Entries marked "tool" get a tool
 * or ad view, picked by the entry text, added into the inflated layout. When the image is not
 * ready, a receiver registered for EntryManager.loadedImageAction is given the image view to fill
 * later. Callers should check hidden after construction, because an unknown tool name or an
 * unavailable ad leaves nothing to show, and then take the view once with takeView.
 */
package com.fentalix.entrance.view.freedom;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.controler.tools.entry.EntryManager;
import com.fentalix.controler.tools.entry.match.Entry;
import com.fentalix.entrance.toolview.CleanToolView;
import com.fentalix.entrance.toolview.JumpToolView;
import com.fentalix.entrance.toolview.LightToolView;
import com.fentalix.entrance.toolview.MobileDataToolView;
import com.fentalix.entrance.toolview.QuickCleanToolView;
import com.fentalix.entrance.toolview.RecommendedWallView;
import com.fentalix.entrance.toolview.WifiToolView;
import com.fentalix.entrance.toolview.ad.BannerAdView;
import com.fentalix.entrance.toolview.ad.PopAdView;
import com.fentalix.tool.ResourceUtil;

/**
 * 构造槽点用的view,主要是根据槽点的不同类型填充不同的view
 *
 */
public final class EntranceItem {
	/**
	 * Set to true only in the tool branch when no view was built; the text and image branch leaves
	 * it at false.
	 */
	public boolean hidden;
	private View itemView;
	BroadcastReceiver receiver; //广播接收器,在图片下载完成之后刷新图片
	Entry entry;

	public EntranceItem(Context context, Entry entry) {
		this.entry = entry;
		// Both constructors inflate before populate, since populate finds child views by id inside
		// itemView.
		itemView = View.inflate(context,ResourceUtil.getLayoutRes(context, "mobi_h_entrance_item"), null);
		populate(entry, context);
	}

	/**
	 * Same as the first constructor but with a layout chosen by the caller, which must define the
	 * same ids, for example entrance_item_layout for tool entries.
	 */
	public EntranceItem(Context context, Entry entry, String layoutName) {
		this.entry = entry;
		itemView = View.inflate(context,ResourceUtil.getLayoutRes(context, layoutName), null);
		populate(entry, context);
	}


	/**
	 * 从Context中获取Activity的 descriptionRes, 然后再通过资源得到String的解释
	 * 值得注意的是,必须传入Activity
	 *
	 * @param context
	 * @return
	 */
	static String getActivityDescription(Context context) {
		// Returns null when the activity declares no description (descriptionRes is 0) or its
		// component is not found; a Context that is not an Activity fails the cast with
		// ClassCastException.
		String description = null;
		try {
			ActivityInfo activityInfo = context.getPackageManager().getActivityInfo(((Activity) context).getComponentName(), 0);
			if (activityInfo.descriptionRes != 0) {
				description = context.getString(activityInfo.descriptionRes);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return description;
	}

	private void populate(Entry entry, Context context) {
		// A missing extra counts the same as any value other than "tool", so plain entries take
		// the first branch.
		String match = entry.getIntent().getStringExtra("match");
		if (match == null || !match.equals("tool")) {
			TextView textView = (TextView) itemView.findViewById(ResourceUtil.getIdRes(context,"entrance_item_text"));
			ImageView imageView = (ImageView) itemView.findViewById(ResourceUtil.getIdRes(context,"entrance_item_image"));
			if (entry.getText() != null) {
				textView.setText(entry.getText());
			}
			// Only a bitmap that is already available makes the image view visible here; otherwise
			// the receiver, holding this item and the image view, handles it after the download
			// broadcast.
			Bitmap image = entry.getRealImage(context);
			if (image != null) {
				imageView.setImageBitmap(image);
				imageView.setVisibility(View.VISIBLE);
			} else {
				IntentFilter filter = new IntentFilter(EntryManager.loadedImageAction);
				receiver = new EntranceImageReceiver(this, imageView); //如果图片还没有下载下来的话,启动广播接收器
				// The receiver is registered on the passed context and its reference is kept in
				// the receiver field.
				context.registerReceiver(receiver, filter);
			}
			itemView.setOnClickListener(new EntranceItemClickListener(this, context, entry));
			return;
		}
		LinearLayout toolView;
		// The entry text serves as the tool name; for example "wifi" builds a WifiToolView, while
		// "lenovo_clean" builds a QuickCleanToolView rather than a CleanToolView.
		String text = entry.getText();
		if (text.equals("clean")) {//清理
			toolView = new CleanToolView(context);
		} else if (text.equals("jump")) {//应用跳转
			toolView = new JumpToolView(context,entry);
		} else if (text.equals("light")) {//亮度调节
			toolView = new LightToolView(context);
		} else if (text.equals("mobiledata")) {//移动数据
			toolView = new MobileDataToolView(context);
		} else if (text.equals("wifi")) {//wifi
			toolView = new WifiToolView(context);
		} else if (text.equals("lenovo_clean")) {//清理
			toolView = new QuickCleanToolView(context);
		}else if (text.equals("pop_gg")) {//弹窗广告
			PopAdView popAdView = new PopAdView(context);
			// An ad view that reports itself unavailable falls through to the hidden case, the
			// same as a name that is not recognised.
			if (popAdView.isUnavailable()) {
				toolView = null;
			} else {
				toolView = popAdView;
			}
		} else if (text.equals("banner_gg")) {//横幅广告
			BannerAdView bannerAdView = new BannerAdView(context);
			if (bannerAdView.isUnavailable()) {
				toolView = null;
			} else {
				toolView = bannerAdView;
			}
		}else if(text.equals("recommended_wall")){
			toolView = new RecommendedWallView(context,entry);
		}else {
			toolView = null;
		}
		// Example: text "banner_gg" with an unavailable BannerAdView sets hidden to true and
		// returns before anything is added, so the slot layout stays empty.
		if (toolView == null) {
			hidden = true;
			return;
		}
		hidden = false;
		LinearLayout linearLayout = (LinearLayout) itemView.findViewById(ResourceUtil.getIdRes(context,"entrance_item_layout"));
		// The tool view fills the entrance_item_layout container in both directions.
		linearLayout.addView(toolView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Hands the view over once: the field is cleared, so a second call returns null and the item
	 * keeps no reference to the view.
	 */
	public final View takeView() {
		View view = itemView;
		itemView = null;
		return view;
	}
}
