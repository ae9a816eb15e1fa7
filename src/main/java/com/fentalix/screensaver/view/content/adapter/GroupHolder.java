/*
 * Per-row holder for GroupAdapter. It keeps the row's title, "more" view and gallery, plus the
 * adapter position and category id the reused row view is currently bound to.
 */
package com.fentalix.screensaver.view.content.adapter;

import android.view.View;
import android.widget.TextView;

import com.fentalix.view.tools.view.OneTimeGallery;

/** The views and state of one category row of GroupAdapter. */
final class GroupHolder {
	final GroupAdapter adapter;
	TextView title;
	View moreView;
	OneTimeGallery gallery;
	int position;
	String typeId;
	/** a finger is on the row's gallery */
	boolean touching;

	GroupHolder(GroupAdapter adapter) {
		this.adapter = adapter;
	}
}
