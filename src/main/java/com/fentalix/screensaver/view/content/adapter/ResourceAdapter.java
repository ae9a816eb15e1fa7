/*
 * List adapter that packs a flat list of CommonResource into rows of three tiles. getCount and
 * getView work in row positions, mapping tile i of row r to list index r * 3 + i, and they hide
 * tiles past the end of the list. A busy flag, set during scrolling, stops preview loading. An
 * optional entrance view is moved into whichever bound row holds its index, after being detached
 * from any other row.
 */
package com.fentalix.screensaver.view.content.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.controler.tools.entry.match.Entry;
import com.fentalix.entrance.view.freedom.EntranceItem;
import com.fentalix.screensaver.controler.content.CommonResource;
import com.fentalix.screensaver.controler.content.ContentManager;
import com.fentalix.tool.ResourceUtil;

import java.util.List;

/**
 * The themes of a list three to a row (layout_item_imageview_network): each tile shows the
 * small preview, the title and, for a downloaded theme, its mark. While busy (scrolling) the
 * previews are not loaded. An entrance, when set, is shown under the row holding its index.
 */
public class ResourceAdapter extends BaseAdapter {
	private final Context context;
	private final int imageWidth;
	private final int imageHeight;
	private final List list;
	private boolean busy;
	private View entranceView;
	private int entranceIndex = -1;

	public ResourceAdapter(Context context, int screenWidth, int screenHeight, List list) {
		this.context = context;
		// Each tile's preview is requested at a third of the screen in both directions; for
		// example, 1080 x 1920 gives 360 x 640.
		this.imageWidth = screenWidth / 3;
		this.imageHeight = screenHeight / 3;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The row count rounds up: 7 themes make 3 rows, the last holding one theme. A null list
		// gives no rows.
		return list == null ? 0 : (list.size() + 2) / 3;
	}

	@Override
	public Object getItem(int position) {
		// Returns only the first theme of the row.
		return list.get(position * 3);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public void setEntrance(EntranceItem item, Entry entry) {
		// A hidden item clears the entrance, so getView adds it to no row.
		entranceView = item.hidden ? null : item.takeView();
	}

	public void setEntranceIndex(String index) {
		try {
			// This is the index of the theme the entrance sits with. The entrance goes under row
			// index / 3, so "7" places it in row 2.
			entranceIndex = Integer.parseInt(index);
		} catch (Exception e) {
			// Any text that cannot be parsed, including null, turns off the entrance placement by
			// setting -1.
			entranceIndex = -1;
		}
	}

	public void release() {
		// Only the reference is dropped; a row that already holds the view keeps it.
		entranceView = null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResourceViewHolder holder;
		// The three image views are looked up only once per inflated row. The tiles, titles and
		// marks are looked up by id on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "layout_item_imageview_network"), null);
			holder = new ResourceViewHolder();
			holder.firstImage = (ImageView) convertView.findViewById(ResourceUtil.getId(context, "content_combain_gallery_image1"));
			holder.secondImage = (ImageView) convertView.findViewById(ResourceUtil.getId(context, "content_combain_gallery_image2"));
			holder.thirdImage = (ImageView) convertView.findViewById(ResourceUtil.getId(context, "content_combain_gallery_image3"));
			convertView.setTag(holder);
		} else {
			holder = (ResourceViewHolder) convertView.getTag();
		}
		ImageView[] images = { holder.firstImage, holder.secondImage, holder.thirdImage };
		for (int i = 0; i < 3; i++) {
			int index = position * 3 + i;
			View tile = convertView.findViewById(ResourceUtil.getId(context, "item_gridview_wallpaper_relative" + (i + 1)));
			if (index >= list.size()) {
				// INVISIBLE keeps the tile's space, so the remaining tiles in the last row keep
				// their place.
				tile.setVisibility(View.INVISIBLE);
				continue;
			}
			tile.setVisibility(View.VISIBLE);
			CommonResource resource = (CommonResource) list.get(index);
			((TextView) convertView.findViewById(ResourceUtil.getId(context, "item_network_title" + (i + 1)))).setText(resource.getResourceTitle());
			convertView.findViewById(ResourceUtil.getId(context, "item_network_download" + (i + 1))).setVisibility(
					"downloaded".equals(resource.isResourceCanUse()) ? View.VISIBLE : View.GONE);
			// While busy, no preview is fetched and the image view is left as it was. Once not
			// busy, the result is set even when it is null, which clears the tile.
			Bitmap bitmap = busy ? null : ContentManager.getInstance(context).getCommonBitmap(resource, imageWidth, imageHeight);
			if (bitmap != null || !busy) {
				images[i].setImageBitmap(bitmap);
			}
		}
		// The inflated root must be a LinearLayout, because the entrance is appended to it as an
		// extra child.
		LinearLayout row = (LinearLayout) convertView;
		// A recycled row can still hold the entrance from its previous position, so the entrance
		// is taken out when this row is not the entrance's row.
		if (entranceView != null && entranceView.getParent() == row && position != entranceIndex / 3) {
			row.removeView(entranceView);
		} else if (entranceView != null && entranceIndex >= 0 && position == entranceIndex / 3 && entranceView.getParent() != row) {
			// A view can have only one parent, so it is detached from its current row before it is
			// added here.
			if (entranceView.getParent() != null) {
				((ViewGroup) entranceView.getParent()).removeView(entranceView);
			}
			row.addView(entranceView);
		}
		return convertView;
	}
}
