/*
 * Adapter for one page of a paged app grid. It windows a shared list of ResolveInfo entries by
 * page and page size, and binds each entry to an icon and a check box. The check state comes from
 * noticedApps, a list of package names shared with the caller. toggle flips an app's membership in
 * that list, tells the listener and rebinds the page. Because the list is changed in place, every
 * page adapter built on the same list sees the change.
 */
package com.fentalix.screensaver.view.content.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.fentalix.tool.ResourceUtil;

import java.util.List;

/**
 * One page of the app grid of IconShow: the apps (ResolveInfo) from page * pageSize on, each with
 * its icon, and its name on a check box that is on while the app's notifications are shown.
 */
public class IconPageAdapter extends BaseAdapter {

	/** Told when an app is chosen or left out. */
	public interface IconSelectListener {
		void onIconSelected(String packageName, boolean selected);
	}

	private final Context context;
	/**
	 * This is the index in apps of this page's first entry; positions are offsets from it.
	 */
	private final int start;
	private final int count;
	private final List apps;
	private final List<String> noticedApps;
	private IconSelectListener listener;

	public IconPageAdapter(Context context, int pageSize, int page, List apps, List<String> noticedApps) {
		this.context = context;
		this.start = page * pageSize;
		// The count is the number of entries left from start, capped at pageSize and floored at 0.
		// With 10 apps and a pageSize of 8, page 0 gets 8, page 1 gets 2, and page 2 gets 0
		// (because 10 - 16 = -6).
		this.count = Math.max(0, Math.min(pageSize, apps.size() - start));
		this.apps = apps;
		this.noticedApps = noticedApps;
	}

	public void setIconSelectListener(IconSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return apps.get(start + position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are absolute indexes into apps, so they are unique across pages.
		return start + position;
	}

	public String getPackageName(int position) {
		// Every entry in apps must be a ResolveInfo with activityInfo set; any other element fails
		// the cast.
		return ((ResolveInfo) getItem(position)).activityInfo.packageName;
	}

	/** Chooses the app at position, or leaves it out when it was chosen. */
	public void toggle(int position) {
		String packageName = getPackageName(position);
		// Current membership in noticedApps decides the new state. A name is only added when it is
		// absent, so this method never puts duplicates in the list.
		boolean selected = !noticedApps.contains(packageName);
		if (selected) {
			noticedApps.add(packageName);
		} else {
			noticedApps.remove(packageName);
		}
		if (listener != null) {
			listener.onIconSelected(packageName, selected);
		}
		// Rebinds the page so that the check box reflects the new membership.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Only a new item is inflated; a recycled item keeps its layout.
			view = View.inflate(context, ResourceUtil.getLayoutId(context, "layout_icon_item_selector"), null);
		}
		ResolveInfo info = (ResolveInfo) getItem(position);
		// The icon and label are loaded from the PackageManager on every bind; they are not
		// cached.
		PackageManager pm = context.getPackageManager();
		((ImageView) view.findViewById(ResourceUtil.getViewId(context, "icon_item_selector_image"))).setImageDrawable(info.loadIcon(pm));
		CheckBox check = (CheckBox) view.findViewById(ResourceUtil.getViewId(context, "icon_item_selector_checkbox"));
		check.setText(info.loadLabel(pm));
		check.setChecked(noticedApps.contains(info.activityInfo.packageName));
		return view;
	}
}
