package com.fentalix.view.tools.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * A gallery that tells its RefreshListener each time the selection settles on an item (after a
 * swipe or fling has come to rest, or a selection is set), besides its item-selected listener.
 */
public class PanGallery extends Gallery {
	private RefreshListener galleryListener;
	private OnItemSelectedListener selectedListener;

	public PanGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (selectedListener != null) {
					selectedListener.onItemSelected(parent, view, position, id);
				}
				if (galleryListener != null) {
					galleryListener.onRefresh();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				if (selectedListener != null) {
					selectedListener.onNothingSelected(parent);
				}
			}
		});
	}

	public void setGalleryListener(RefreshListener listener) {
		this.galleryListener = listener;
	}

	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.selectedListener = listener;
	}
}
