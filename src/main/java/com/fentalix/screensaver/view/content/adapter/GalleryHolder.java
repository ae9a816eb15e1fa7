/*
 * Keeps the adapter and the three image, title and downloaded-mark views of one gallery item, so
 * that a reused item view need not look them up again.
 */
package com.fentalix.screensaver.view.content.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/** The slots of one gallery item of GalleryAdapter. */
final class GalleryHolder {
	final GalleryAdapter adapter;
	ImageView image1, image2, image3;
	TextView title1, title2, title3;
	ImageView downloadedIcon1, downloadedIcon2, downloadedIcon3;

	GalleryHolder(GalleryAdapter adapter) {
		this.adapter = adapter;
	}
}
