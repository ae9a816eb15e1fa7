/*
 * ArrayAdapter for the detail gallery. It sizes every item to three fifths of the screen width and
 * the full height, and binds one preview per CommonResource. It first asks ContentManager for a
 * scaled preview, passing whether that preview may be fetched, and falls back to the small preview
 * when none comes back.
 */
package com.fentalix.screensaver.view.content.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.fentalix.screensaver.controler.content.CommonResource;
import com.fentalix.screensaver.controler.content.ContentManager;
import com.fentalix.tool.ResourceUtil;

import java.util.List;

/**
 * The detail screen's gallery: one preview per theme, the big one when on the phone, else the
 * small one. A missing big preview ("wifi picture") is fetched unless hidden, and the screen told
 * (screen_resource_b_preview_loaded). Each item's tag is a ResourceViewHolder with its imageView.
 */
public class ResourceGalleryAdapter extends ArrayAdapter<CommonResource> {
	private boolean hideWifiPicture;
	private final int width;
	private final int height;

	public ResourceGalleryAdapter(Context context, int resource, List<CommonResource> objects) {
		super(context, resource, objects);
		// Multiplying before dividing keeps integer precision; a width of 1080 pixels gives 648.
		width = context.getResources().getDisplayMetrics().widthPixels * 3 / 5;
		height = context.getResources().getDisplayMetrics().heightPixels * 3 / 5;
	}

	public void setHideWifiPicture(boolean hide) {
		this.hideWifiPicture = hide;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ResourceViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "layout_spdetail_gallery_item"), null);
			// The layout params are set only on inflation; recycled items keep them.
			view.setLayoutParams(new Gallery.LayoutParams(width, Gallery.LayoutParams.MATCH_PARENT));
			holder = new ResourceViewHolder();
			holder.imageView = (ImageView) view.findViewById(ResourceUtil.getViewId(getContext(), "spdetail_gallery_item_img"));
			view.setTag(holder);
		} else {
			holder = (ResourceViewHolder) view.getTag();
		}
		CommonResource resource = getItem(position);
		// The last argument is true unless setHideWifiPicture(true) was called.
		Bitmap bitmap = ContentManager.getInstance(getContext()).getCommonBitmapScaled(resource, width, height, !hideWifiPicture);
		if (bitmap == null) {
			bitmap = ContentManager.getInstance(getContext()).getCommonBitmap(resource, width, height);
		}
		if (bitmap != null) {
			holder.imageView.setImageBitmap(bitmap);
		} else {
			// Clearing matters for recycled items, which would otherwise show the previous theme's
			// preview.
			holder.imageView.setImageDrawable(null);
		}
		return view;
	}
}
