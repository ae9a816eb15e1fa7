/*
 * Click handler for a plain entrance slot: it launches the entry through the EntryManager
 * singleton, then records a click event tagged with the current activity's description.
 */
package com.fentalix.entrance.view.freedom;

import android.content.Context;
import android.view.View;

import com.fentalix.controler.tools.datacollect.DataCollector;
import com.fentalix.controler.tools.entry.EntryManager;
import com.fentalix.controler.tools.entry.match.Entry;
import com.fentalix.tool.ResourceUtil;

final class EntranceItemClickListener implements View.OnClickListener {
	private final Entry entry;
	private EntranceItem owner;
	private final Context context;

	EntranceItemClickListener(EntranceItem owner,Context context,Entry entry) {
		this.owner = owner;
		this.context = context;
		this.entry = entry;
	}

	@Override
	public final void onClick(View view) {
		EntryManager.getInstance(context).launchEntry(context, this.entry);
//记录
		String currentActivityDescription = EntranceItem.getActivityDescription(this.context);
		// No record is written when the activity has no description; for example, description
		// "home" records event "dj_home" under the module_entry string with the entry id.
		if (currentActivityDescription != null) {
			String moduleName = this.context.getString(ResourceUtil.getStringRes(context,"module_entry"));
			DataCollector.getInstance(this.context).record(moduleName, this.entry.getId(), "dj_" + currentActivityDescription);
		}
	}
}
