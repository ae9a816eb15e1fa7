/*
 * One-method callback receiving a raw, untyped list of apps.
 */
package com.fentalix.screensaver.controler.content;

import java.util.List;

/** Told the phone's apps (launcher entries, ResolveInfo) once SoftwareNoticeCenter has listed them. */
public interface AppListCallback {
	void onAppsLoaded(List appList);
}
