package com.tencent.tauth;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Tencent's QQ SDK (outside code): the QZone share. It logs the share's
 * parameters; nothing is sent.
 */
public class Tencent {
	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/**
	 * The QQ SDK's shareToQzone also takes an IUiListener that hears the outcome.
	 */
	public void shareToQzone(Context context, Bundle params) {
		Log.d("Tencent", "QZone share (" + appId + "): " + params);
	}
}
