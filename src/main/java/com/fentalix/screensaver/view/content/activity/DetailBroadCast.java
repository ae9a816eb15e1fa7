package com.fentalix.screensaver.view.content.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.fentalix.controler.tools.entry.EntryManager;
import com.fentalix.screensaver.controler.content.ResourcePaths;
import com.fentalix.screensaver.controler.content.ScreenUpdateController;
import com.fentalix.screensaver.view.content.adapter.ResourceGalleryAdapter;
import com.fentalix.tool.ResourceUtil;
import com.fentalix.view.tools.resource.ResourceParser;

import java.io.File;

/**
 * The detail screen the lists open (extras comResourceType, comResourcePosition): SPDetailActivity
 * with its receiver of the content, background, update and entry broadcasts.
 */
public class DetailBroadCast extends SPDetailActivity {
	/** While stopped the screen ignores the broadcasts. */
	boolean stopped;
	/** The screen shows a list of its own ("-6" at the welcome start), not "my themes". */
	boolean isSingle;
	private DetailReceiver receiver;

	private static final String[] ACTIONS = { "screen_resource_broswer_finish", "screen_resource_broswer_err",
			"screen_bg_preview_loaded", "screen_bg_deleted", "screen_resource_load_progress",
			"screen_resource_b_preview_loaded", "screen_resource_zip_loaded", "screen_resource_nomore",
			"screen_resource_deleted", "screen_set_finish", "screen_set_err", "screen_err_bitmap_loaded",
			"screensaver_local_loaded", "screensaver_local_bg_loaded", "download_err", "server_err",
			"screen_no_update", "screen_check_uodate_fail", "screen_has_update", "screen_update_progress",
			"screen_download_end", "screen_update_download_err", "com.fentalix.da.wrapper.use_mode_change",
			"screen_entry_resource_loaded" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isSingle = initFlag;
		IntentFilter filter = new IntentFilter();
		for (String action : ACTIONS) {
			filter.addAction(action);
		}
		filter.addAction(EntryManager.loadedEntryAction);
		filter.addAction(EntryManager.downloadErrAction);
		receiver = new DetailReceiver(this);
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		stopped = false;
	}

	@Override
	protected void onStop() {
		stopped = true;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/** The theme list could not be had: says so, closes the wait dialog, and leaves when nothing is shown. */
	void onNetError(Context context) {
		Toast.makeText(context, "网络不给力，请检查网络后重试", Toast.LENGTH_SHORT).show();
		handler.sendEmptyMessage(5);
		if (getResourceList() == null || getResourceList().size() == 0) {
			finish();
		}
	}

	/**
	 * 自己的广播实现类
	 *
	 */
	static class DetailReceiver extends BroadcastReceiver {
		/**
		 * Receiver for resource, update and entry broadcasts. Each branch acts on the outer detail
		 * activity through its fields.
		 */
		DetailBroadCast outer;

		DetailReceiver(DetailBroadCast outer) {
			this.outer = outer;
		}

        @Override
		public void onReceive(final Context context, Intent intent) {
			// All broadcasts are ignored once the outer activity is marked stopped.
			if (outer.stopped) {
				return;
			}
			String action = intent.getAction();
			if ("screen_resource_broswer_finish".equals(action)) {// 缓存屏保完成
				// Reloads the preview colours and drawables before the handler is told the preview
				// is done.
				ResourceParser.getInstance(context).load(new File(ResourcePaths.getPreResRoot(context)).exists(), ResourcePaths.getPreColorXmlPath(context), ResourcePaths.getPreDrawableDir(context));
				boolean isFromAuto = false;
				// Message 1 is delayed 2 s when an entry view exists; otherwise it is sent at
				// once.
				try {
					if (outer.freedomView != null)
						isFromAuto = true;
				} catch (Exception e) {
				}
				Message msg = outer.handler.obtainMessage();
				msg.what = 1;
				if (isFromAuto) {
					outer.handler.sendEmptyMessageDelayed(msg.what, 2000);
				} else
					outer.handler.sendEmptyMessage(msg.what);
				
			} else if ("screen_bg_preview_loaded".equals(action)) {//背景动画
				outer.middleView.reloadBgList();
			} else if ("screen_resource_load_progress"
					.equals(intent.getAction())) {//加载效果进度
				// The progress, zip, set and error branches act only when the id extra matches the
				// current resource. Broadcasts for other resources are dropped.
				if (intent.getExtras() != null
						&& intent.getExtras().getString("id") != null
						&& intent
								.getExtras()
								.getString("id")
								.equals(outer.getCurrentResource().getResourceId())) {
					// value must be an integer string, or Integer.valueOf throws
					// NumberFormatException out of onReceive. For example, "42" sets both the text
					// and the bar to 42.
					int progress = Integer.valueOf(intent.getExtras()
							.getString("value"));
					outer.processText.setText(progress + "%");
					outer.progressBar.setProgress(progress);
				}
			} else if ("screen_resource_b_preview_loaded"
					.equals(intent.getAction())) {//效果图加载完毕
				if (null != outer.gallery.getAdapter()) {
					((ResourceGalleryAdapter) outer.gallery.getAdapter()).notifyDataSetChanged();
				}
			} else if ("screen_resource_zip_loaded"
					.equals(intent.getAction())) {
				if (intent.getExtras() != null
						&& intent.getExtras().getString("id") != null
						&& intent
								.getExtras()
								.getString("id")
								.equals(outer.getCurrentResource().getResourceId())) {
					outer.bindResource(outer.getCurrentResource());
				}
			} else if ("screen_set_finish".equals(intent
					.getAction())) {
				if (intent.getExtras() != null
						&& intent.getExtras().getString("id") != null
						&& intent
								.getExtras()
								.getString("id")
								.equals(outer.getCurrentResource().getResourceId())) {
					// Reloads the applied resource's colours and drawables, then sends message 2,
					// delayed 2 s when an entry view exists.
					ResourceParser.getInstance(context).load(new File(ResourcePaths.getSetResRoot(context)).exists(),ResourcePaths.getSetColorXmlPath(context),ResourcePaths.getSetDrawableDir(context));
					if (outer.freedomView != null) {
						Message msg = outer.handler.obtainMessage();
						msg.what = 2;
						outer.handler.sendEmptyMessageDelayed(msg.what, 2000);
					} else {
						Message msg = outer.handler.obtainMessage();
						msg.what = 2;
						outer.handler.sendMessage(msg);
					}

				}
			} else if ("screen_err_bitmap_loaded"
					.equals(intent.getAction())) {//加载错误
				if (intent.getExtras() != null
						&& intent.getExtras().getString("id") != null
						&& intent
								.getExtras()
								.getString("id")
								.equals(outer.getCurrentResource().getResourceId())) {
					Toast.makeText(
							context,
							outer.getResources().getString(ResourceUtil.getStringId(context, "toast_net_preview_load_fail")),

							Toast.LENGTH_SHORT).show();
					outer.bindResource(outer.getCurrentResource());
				}
			} else if ("screensaver_local_loaded".equals(intent.getAction())) {
				outer.setupGallery();

			} else if ("screen_resource_nomore".equals(intent.getAction())) {
				if (intent.getExtras() != null && intent.getExtras().getString("value") != null) {
					// -7 calls showNoMore and -12 is the no-network code. Other values are
					// ignored.
					if (intent.getExtras().getString("value").equals("-7")) {
						outer.middleView.hideBgList();
					} else if ("-12".equals(intent.getExtras().getString("value"))) {
						outer.onNetError(context);
					}

				}

			} else if ("download_err".equals(action)) {//下载错误
				// Skipped while the activity is finishing.
				if (!outer.isFinishing()) {
					if (intent.getStringExtra("value") != null) {
						if (intent.getExtras().getString("value").equals("-7")) {
							outer.middleView.pauseBgList();
						}
						//没网络的错误码,广播传进来为-12
						else if ("-12".equals(intent.getExtras().getString("value"))) {
							outer.onNetError(context);
						}
					}
				}
			} else if ("server_err".equals(action)) {//服务器错误
				if (!outer.isFinishing()) {
					if (intent.getStringExtra("value") != null) {
						//没网络的错误码,广播传进来为-12
						if ("-12".equals(intent.getExtras().getString("value"))) {
							outer.onNetError(context);
						}
					}
				}
			} else if ("screensaver_local_bg_loaded".equals(intent.getAction())) {
				outer.middleView.showBgList();

			} else if ("screen_no_update".equals(action)) {
				// isauto defaults to true, so the toast shows only when the sender passes false.
				boolean isauto = intent.getBooleanExtra("isauto", true);
				if (!isauto)
					Toast.makeText(context,
							outer.getResources().getString(ResourceUtil.getStringId(context, "about_update_is_new")),
							Toast.LENGTH_SHORT).show();
			} else if ("screen_check_uodate_fail"
					.equals(action)) {
				boolean isauto = intent.getBooleanExtra("isauto", true);
				if (!isauto)
					Toast.makeText(
							context,
							outer.getResources().getString(
									ResourceUtil.getStringId(context, "about_update_fail")),
							Toast.LENGTH_LONG).show();
			} else if ("com.fentalix.da.wrapper.use_mode_change".equals(action)) {
				outer.bindResource(outer.getCurrentResource());
			} else if (action.equals("screen_has_update")) {//有更新
				// Here the id extra carries the dialog message text, not a resource id.
				outer.updateDialog = new DetailConfirmDialog(this, context, "版本更新",
						intent.getExtras().getString("id"), "更新", "取消",
						intent);
				outer.updateDialog.show();
			} else if (action.equals("screen_update_progress")) {//更新进度条
				// Updates notification id 0 with the percent text. The end and error broadcasts
				// cancel the same id 0.
				if (intent.getExtras() != null && outer.notification != null
						&& outer.notification.contentView != null) {
					outer.notification.contentView.setTextViewText(
							ResourceUtil.getId(context, "nofification_text_download"),
							intent.getExtras().getString("value")
									+ "%");
					outer.notificationManager.notify(0, outer.notification);
				}
			} else if (action.equals("screen_download_end")) {
				outer.notificationManager.cancel(0);
			} else if (action
					.equals("screen_update_download_err")) {
				outer.notificationManager.cancel(0);
				ScreenUpdateController
						.getInstance(context).resetDownload();
			} else if (action
					.equals("screen_resource_deleted")) {
				// For category "-2" in list mode, the item stays in place: the activity finishes
				// when the selection is now past the end, otherwise it refreshes. Other lists move
				// to the next item and finish when there is none. For example, with size 3 and
				// selection 2 the first path refreshes and the second finishes.
				if (outer.resourceType.equals("-2") && !outer.isSingle) {
					Toast.makeText(outer.getApplicationContext(), "删除锁屏成功!",
							Toast.LENGTH_SHORT).show();
					if (outer.getResourceList().size() <= outer.gallery.getSelectedItemPosition()) {
						outer.finish();
					} else {
						((ResourceGalleryAdapter) (outer.gallery.getAdapter()))
								.notifyDataSetChanged();
						outer.bindResource(outer.getCurrentResource());
					}
				} else {
					Toast.makeText(outer.getApplicationContext(), "删除"
							+ outer.getCurrentResource().getResourceTitle() + "主题锁屏成功!",
							Toast.LENGTH_SHORT).show();
					if (outer.getResourceList().size() <= outer.gallery.getSelectedItemPosition() + 1) {
						outer.finish();
					} else {
						outer.gallery.setSelection(outer.gallery.getSelectedItemPosition() + 1);
						outer.bindResource(outer.getCurrentResource());
					}
				}
			} else if ("screen_bg_deleted".equals(action)) {
				outer.middleView.reloadBgList();
			} else if (EntryManager.loadedEntryAction.equals(action)) {
				if (outer.getCurrentResource() != null
						&& outer.getCurrentResource().getIntroduction() != null) {
					// The key is the introduction text after the first "_", so "a_b" gives "b".
					// With no "_", indexOf returns -1 and the whole text is used.
					String key = outer.getCurrentResource().getIntroduction()
							.substring(outer.getCurrentResource().getIntroduction().indexOf("_") + 1);
					if (intent.getStringExtra("uri") != null
							&& key
									.equals(intent.getStringExtra("uri"))) {
						Message msg = outer.handler.obtainMessage();
						msg.what = 3;
						outer.handler.sendEmptyMessage(msg.what);
					}
				}
			} else if (EntryManager.downloadErrAction.equals(action)) {
				if (outer.getCurrentResource() != null
						&& outer.getCurrentResource().getIntroduction() != null) {
					String key = outer.getCurrentResource().getIntroduction()
							.substring(outer.getCurrentResource().getIntroduction().indexOf("_") + 1);
					if (intent.getStringExtra("uri") != null
							&& key
									.equals(intent.getStringExtra("uri"))) {
						Message msg = outer.handler.obtainMessage();
						msg.what = 4;
						// Message 3 is what gets sent, the same as in the loaded-entry branch.
						outer.handler.sendEmptyMessage(msg.what = 3);
					}
				}
			} else if ("screen_set_err".equals(action)
					|| "screen_resource_broswer_err"
							.equals(action)) {
				// Set errors and browse errors both send message 5 and show a long toast.
				Message msg = outer.handler.obtainMessage();
				msg.what = 5;
				outer.handler.sendEmptyMessage(msg.what);
				Toast.makeText(
						outer,
						outer.getResources().getString(
								ResourceUtil.getStringId(outer, "toast_resource_load_fail")),

						Toast.LENGTH_LONG).show();

			} else if ("screen_entry_resource_loaded".equals(action)) {
				outer.setupGallery();

			}

		}
	}
}
