/*
 * A tool slot bound to one entry. Its label names the activity that the entry's intent resolves
 * to, and a tap hands the entry to the EntryManager singleton.
 */
package com.fentalix.entrance.toolview;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.fentalix.controler.tools.entry.EntryManager;
import com.fentalix.controler.tools.entry.match.Entry;

/**
 * App jump: names the app (activity) the entry's intent opens; a tap launches the entry.
 */
public class JumpToolView extends ToolView {
	private final Entry entry;

	public JumpToolView(Context context, Entry entry) {
		super(context);
		this.entry = entry;
		ResolveInfo target = context.getPackageManager().resolveActivity(entry.getIntent(), 0);
		// When no activity resolves, the label is just "Open".
		label.setText(target != null ? "Open " + target.loadLabel(context.getPackageManager()) : "Open");
	}

	@Override
	public void onClick(View view) {
		EntryManager.getInstance(getContext()).launchEntry(getContext(), entry);
	}
}
