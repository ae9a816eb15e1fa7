/*
 * Public holder of image views that the list, gallery and grid adapters set. Each adapter fills
 * only the fields its layout uses and leaves the rest null.
 */
package com.fentalix.screensaver.view.content.adapter;

import android.widget.ImageView;

/**
 * The image views of one list row (firstImage, secondImage, thirdImage) or one grid cell
 * (imageView), kept in the row's tag.
 */
public class ResourceViewHolder {
	public ImageView imageView;
	public ImageView firstImage;
	public ImageView secondImage;
	public ImageView thirdImage;
}
