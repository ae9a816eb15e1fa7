package com.fentalix.controler.tools.spread.channel;

/** The share channels ShareManager knows; DEFAULT lets the user pick among the installed apps. */
public final class ShareChannel {
	public static final int WECHAT = 1;
	public static final int WECHAT_TIMELINE = 2;
	public static final int QZONE = 3;
	public static final int QQ = 4;
	public static final int TENCENT_WEIBO = 5;
	public static final int SINA_WEIBO = 6;
	public static final int DEFAULT = 9;

	private ShareChannel() {
	}
}
