/*
 * A holder of static helpers that cannot be instantiated: one builds a cancelable progress dialog
 * that the caller must show and dismiss, the other shows a long no-network toast.
 */
package com.fentalix.da.wrapper.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/** The engine's small dialogs and tips. */
public final class AdDialogs {

	private AdDialogs() {
	}

	/** A "loading" dialog shown while a platform's data or the switches are fetched. */
	public static Dialog createLoadingDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("正在加载...");
		dialog.setCancelable(true);
		return dialog;
	}

	public static void showNoNetworkTip(Context context) {
		Toast.makeText(context, "网络未连接，请检查网络", Toast.LENGTH_LONG).show();
	}
}
