/*
 * Click listener on a launcher row. Its static select method is shared with CheckClickListener, so
 * a tap on either a row or a box ends in the same state.
 */
package com.fentalix.screensaver.view.content.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

/** A launcher's row: that launcher becomes the one chosen, its check box alone on. */
final class RowClickListener implements View.OnClickListener {

	private final DesktopChooserDialog dialog;
	private final LinearLayout row;

	RowClickListener(DesktopChooserDialog dialog, LinearLayout row) {
		this.dialog = dialog;
		this.row = row;
	}

	@Override
	public void onClick(View v) {
		select(dialog, row.getId());
	}

	/** Rows and their check boxes carry the index of their launcher as id. */
	static void select(DesktopChooserDialog dialog, int index) {
		// The index is set first. Then the box of the child whose id equals it is checked and all
		// others are unchecked, so exactly one box stays on when the ids are unique.
		dialog.selectedIndex = index;
		for (int i = 0; i < dialog.radioGroup.getChildCount(); i++) {
			View child = dialog.radioGroup.getChildAt(i);
			// Each child of radioGroup must be a ViewGroup whose first child is a CheckBox.
			View check = ((ViewGroup) child).getChildAt(0);
			((CheckBox) check).setChecked(child.getId() == index);
		}
	}
}
