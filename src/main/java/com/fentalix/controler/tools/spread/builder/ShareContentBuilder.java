package com.fentalix.controler.tools.spread.builder;

import android.content.Context;

import com.fentalix.controler.tools.spread.content.ShareContent;

/**
 * Writes the share texts: "software_spread" recommends a theme of the app (its title given),
 * "software_detail" the app itself; both carry the app's download page as link.
 */
public class ShareContentBuilder {
	static final String LINK = "http://203.0.113.10/shareApk.html";
	private final Context context;

	public ShareContentBuilder(Context context) {
		this.context = context;
	}

	public ShareContent create(String key, String title) {
		String app = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
		String text;
		if ("software_spread".equals(key)) {
			text = "我正在用「" + app + "」的锁屏主题「" + title + "」，快来试试吧！";
		} else {
			text = "推荐一款好玩的锁屏软件「" + app + "」，主题多多，快来试试吧！";
		}
		return new ShareContent(title == null || title.length() == 0 ? app : title, text, LINK, LINK);
	}
}
