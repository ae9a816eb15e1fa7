/*
 * ArrayAdapter that shows CommonResource items as grid cells. It picks one of two layouts
 * according to editMode and marks the cell whose id matches selectedId. Previews go through a
 * static map, keyed by resource id, that every instance shares. The map fills as cells bind while
 * not busy, loses an entry on deleteResourceCache, and empties only on releaseCache. Recycled
 * views carry a second tag naming the layout they came from, so switching edit mode inflates fresh
 * cells instead of reusing the wrong layout.
 */
package com.fentalix.screensaver.view.content.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.screensaver.controler.content.CommonResource;
import com.fentalix.screensaver.controler.content.ContentManager;
import com.fentalix.tool.ResourceUtil;

import java.util.HashMap;
import java.util.List;

/**
 * The downloaded themes as grid cells (layout_gridview_item, or layout_gridview_item_edit with
 * its delete mark in edit mode). The applied theme is marked as in use ("-1": random mode marks
 * them all). Previews are kept in a cache until releaseCache.
 */
public class ResourceGridAdapter extends ArrayAdapter {
	/**
	 * The cache is static, so previews outlive the adapter and are reused by the next adapter
	 * until releaseCache is called.
	 */
	private static final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private final int imageWidth;
	private final int imageHeight;
	private String selectedId;
	private boolean editMode;
	private boolean busy;

	public ResourceGridAdapter(Context context, List list, int screenWidth, int screenHeight) {
		super(context, 0, list);
		// Previews are requested at a third of the given screen size.
		imageWidth = screenWidth / 3;
		imageHeight = screenHeight / 3;
	}

	public void setSelectedId(String id) {
		this.selectedId = id;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	/** Forgets the preview of a deleted theme. */
	public void deleteResourceCache(String id) {
		// The next bind of that id loads a fresh preview.
		cache.remove(id);
		notifyDataSetChanged();
	}

	public static void releaseCache() {
		cache.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String layout = editMode ? "layout_gridview_item_edit" : "layout_gridview_item";
		// A second tag, keyed by the normal layout's id, holds the layout name. A mismatch forces
		// a new inflation; for example, a normal cell reused after edit mode is turned on.
		if (convertView == null || !layout.equals(((Object[]) convertView.getTag(ResourceUtil.getLayoutId(getContext(), "layout_gridview_item")))[0])) {
			convertView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), layout), null);
			ResourceViewHolder holder = new ResourceViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(ResourceUtil.getId(getContext(), "gridview_item_image"));
			convertView.setTag(holder);
			// The name is stored in an Object[] under a resource-id key so that it does not
			// collide with the holder in the default tag.
			convertView.setTag(ResourceUtil.getLayoutId(getContext(), "layout_gridview_item"), new Object[] { layout });
		}
		ResourceViewHolder holder = (ResourceViewHolder) convertView.getTag();
		final CommonResource resource = (CommonResource) getItem(position);
		((TextView) convertView.findViewById(ResourceUtil.getId(getContext(), "gridview_item_text"))).setText(resource.getResourceTitle());
		// The value "-1" marks every cell as in use; otherwise only the matching id is marked. A
		// null selectedId marks none.
		boolean using = "-1".equals(selectedId) || resource.getResourceId().equals(selectedId);
		convertView.findViewById(ResourceUtil.getId(getContext(), "gridview_item_using")).setVisibility(using ? View.VISIBLE : View.GONE);
		if (editMode) {
			// The listener captures this bind's resource and is replaced on every edit-mode bind,
			// so a recycled cell deletes the theme it now shows.
			convertView.findViewById(ResourceUtil.getId(getContext(), "gridview_item_delete")).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ContentManager.getInstance(getContext()).deleteCommon(resource);
				}
			});
		}
		Bitmap bitmap = cache.get(resource.getResourceId());
		// A recycled bitmap in the cache counts as missing and is loaded again, unless the adapter
		// is busy.
		if ((bitmap == null || bitmap.isRecycled()) && !busy) {
			bitmap = ContentManager.getInstance(getContext()).getCommonBitmap(resource, imageWidth, imageHeight);
			if (bitmap != null) {
				cache.put(resource.getResourceId(), bitmap);
			}
		}
		// Drawing a recycled bitmap throws, so the bitmap is checked again before use. Without a
		// bitmap, the cell is cleared so that a recycled cell shows no old preview.
		if (bitmap != null && !bitmap.isRecycled()) {
			holder.imageView.setImageDrawable(new BitmapDrawable(getContext().getResources(), bitmap));
		} else {
			holder.imageView.setImageDrawable(null);
		}
		return convertView;
	}
}
