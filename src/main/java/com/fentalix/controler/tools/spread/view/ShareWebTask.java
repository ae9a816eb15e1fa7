package com.fentalix.controler.tools.spread.view;

import android.os.Bundle;

/** Shares a web link to QZone through Tencent's QQ SDK, off the calling thread. */
final class ShareWebTask implements Runnable {
	private final ShareManager manager;
	private final Bundle params;

	ShareWebTask(ShareManager manager, Bundle params) {
		this.manager = manager;
		this.params = params;
	}

	@Override
	public void run() {
		manager.tencent.shareToQzone(manager.context, params);
	}
}
