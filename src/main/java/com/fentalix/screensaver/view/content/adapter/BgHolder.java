/*
 * Plain view holder for one row of three background tiles. Each tile has its layout, its image and
 * an in-use mark, and only the first tile also has an album mark. The fields are public and set
 * from outside, because the constructor sets none of them.
 */
package com.fentalix.screensaver.view.content.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;

/** The three tiles of one backgrounds row (tile 1 of row 0 is the phone album). */
public class BgHolder {
	public RelativeLayout layout1;
	public RelativeLayout layout2;
	public RelativeLayout layout3;
	public ImageView image1;
	public ImageView image2;
	public ImageView image3;
	public ImageView usedIcon1;
	public ImageView usedIcon2;
	public ImageView usedIcon3;
	public ImageView albumIcon1;

	BgHolder(BgChooseAdapter adapter) {
	}
}
