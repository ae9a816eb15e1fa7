/*
 * Adapter that lays out ScreenGroup categories three per row and turns a tap on a cell into a
 * broadcast. Cell i of row r shows group r * 3 + i; cells past the end are hidden.
 */
package com.fentalix.screensaver.view.content.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fentalix.screensaver.controler.content.ScreenGroup;
import com.fentalix.tool.ResourceUtil;

import java.util.List;

/**
 * The categories of the type popup, three to a row (layout_resource_type_item). A tap on one
 * broadcasts screen_resource_type_change with its id (key_id) and name (key_name).
 */
public class ResourceTypeAdapter extends ArrayAdapter {
	private final List groups;

	public ResourceTypeAdapter(Context context, int resource, List groups) {
		super(context, 0, groups);
		this.groups = groups;
	}

	@Override
	public int getCount() {
		// The row count rounds up: 4 groups make 2 rows, the second with one visible cell.
		return (groups.size() + 2) / 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "layout_resource_type_item"), null);
		}
		for (int i = 0; i < 3; i++) {
			int index = position * 3 + i;
			View cell = convertView.findViewById(ResourceUtil.getId(getContext(), "resource_type_item_layoyt_" + (i + 1)));
			if (index >= groups.size()) {
				cell.setVisibility(View.INVISIBLE);
				// The listener is dropped so that a hidden cell in a recycled row keeps no old
				// group.
				cell.setOnClickListener(null);
				continue;
			}
			final ScreenGroup group = (ScreenGroup) groups.get(index);
			cell.setVisibility(View.VISIBLE);
			((TextView) convertView.findViewById(ResourceUtil.getId(getContext(), "resource_type_item_text_" + (i + 1)))).setText(group.getTypeName());
			// The listener captures this bind's group and is replaced on every bind, so a reused
			// row broadcasts its current categories.
			cell.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent("screen_resource_type_change");
					intent.putExtra("key_id", group.getTypeId());
					intent.putExtra("key_name", group.getTypeName());
					// Any receiver registered for that action gets the id under key_id and the
					// name under key_name.
					getContext().sendBroadcast(intent);
				}
			});
		}
		return convertView;
	}
}
