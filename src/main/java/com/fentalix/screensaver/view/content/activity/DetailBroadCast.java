/*
 * Extends SPDetailActivity with one receiver that turns resource, background, update and entry
 * broadcasts into changes on the activity: handler messages, gallery and list refreshes, toasts,
 * the update dialog and the download notification. The receiver is registered in onCreate and
 * unregistered in onDestroy, but it acts only while stopped is false, so broadcasts that arrive
 * while the screen is stopped are dropped, not queued. Most broadcasts about a single resource
 * carry an "id" extra and are acted on only when it equals the current resource's id. Messages 1,
 * 2, 3 and 5 sent here go to the base activity's handler.
 */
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
	/**
	 * Kept so that onDestroy unregisters the same instance that onCreate registered.
	 */
	private DetailReceiver receiver;

	/**
	 * Only these names and the two EntryManager actions are registered, so a branch for any other
	 * action is never reached. Each name must match its sender's string exactly, spelling
	 * included.
	 */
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
		// Read after super.onCreate, so whatever value the base sets there is the one captured.
		isSingle = initFlag;
		IntentFilter filter = new IntentFilter();
		for (String action : ACTIONS) {
			filter.addAction(action);
		}
		filter.addAction(EntryManager.loadedEntryAction);
		filter.addAction(EntryManager.downloadErrAction);
		receiver = new DetailReceiver(this);
		// Between here and onStart, stopped still holds its default false, so broadcasts arriving
		// in that gap are handled.
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		stopped = false;
	}

	@Override
	protected void onStop() {
		// Set before super.onStop, so once stopping begins no further broadcast is acted on.
		stopped = true;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy to pair with the registration in onCreate; leaving
		// it registered would leak the activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/** The theme list could not be had: says so, closes the wait dialog, and leaves when nothing is shown. */
	void onNetError(Context context) {
		// Fixed text rather than a string resource, shown with the given context.
		Toast.makeText(context, "网络不给力，请检查网络后重试", Toast.LENGTH_SHORT).show();
		// Message 5 is the same one the set-error and browse-error branches send.
		handler.sendEmptyMessage(5);
		// A null or empty list means nothing is on screen, so the activity closes; when items
		// exist it stays open after the toast.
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
		DetailBroadCast activity;

		/**
		 * The nested class is static and holds an explicit reference, which DetailConfirmDialog
		 * also reads to reach initNotification.
		 */
		DetailReceiver(DetailBroadCast activity) {
			this.activity = activity;
		}

        /**
         * A receiver registered on an activity runs on the main thread, so the view and handler
         * calls below need no posting.
         */
        @Override
		public void onReceive(final Context context, Intent intent) {
			// All broadcasts are ignored once the outer activity is marked stopped.
			if (activity.stopped) {
				return;
			}
			String action = intent.getAction();
			if ("screen_resource_broswer_finish".equals(action)) {// 缓存屏保完成
				// Reloads the preview colours and drawables before the handler is told the preview
				// is done.
				ResourceParser.getInstance(context).load(new File(ResourcePaths.getPreResRoot(context)).exists(), ResourcePaths.getPreColorXmlPath(context), ResourcePaths.getPreDrawableDir(context));
				boolean entryShown = false;
				// Message 1 is delayed 2 s when an entry view exists; otherwise it is sent at
				// once.
				try {
					if (activity.freedomView != null)
						entryShown = true;
				} catch (Exception e) {
				}
				Message msg = activity.handler.obtainMessage();
				msg.what = 1;
				if (entryShown) {
					activity.handler.sendEmptyMessageDelayed(msg.what, 2000);
				} else
					activity.handler.sendEmptyMessage(msg.what);
				
			} else if ("screen_bg_preview_loaded".equals(action)) {//背景动画
				// A background preview has arrived: the middle view rebuilds its background list.
				// No id is checked.
				activity.middleView.reloadBgList();
			} else if ("screen_resource_load_progress"
					.equals(intent.getAction())) {//加载效果进度
				// The progress, zip, set and error branches act only when the id extra matches the
				// current resource. Broadcasts for other resources are dropped.
				if (intent.getExtras() != null
						&& intent.getExtras().getString("id") != null
						&& intent
								.getExtras()
								.getString("id")
								.equals(activity.getCurrentResource().getResourceId())) {
					// value must be an integer string, or Integer.valueOf throws
					// NumberFormatException out of onReceive. For example, "42" sets both the text
					// and the bar to 42.
					int progress = Integer.valueOf(intent.getExtras()
							.getString("value"));
					activity.processText.setText(progress + "%");
					activity.progressBar.setProgress(progress);
				}
			} else if ("screen_resource_b_preview_loaded"
					.equals(intent.getAction())) {//效果图加载完毕
				// No id check here: any preview load refreshes the whole gallery whenever it has
				// an adapter.
				if (null != activity.gallery.getAdapter()) {
					((ResourceGalleryAdapter) activity.gallery.getAdapter()).notifyDataSetChanged();
				}
			} else if ("screen_resource_zip_loaded"
					.equals(intent.getAction())) {
				if (intent.getExtras() != null
						&& intent.getExtras().getString("id") != null
						&& intent
								.getExtras()
								.getString("id")
								.equals(activity.getCurrentResource().getResourceId())) {
					// Rebinds the current resource so the detail view redraws it with what was
					// just loaded.
					activity.bindResource(activity.getCurrentResource());
				}
			} else if ("screen_set_finish".equals(intent
					.getAction())) {
				if (intent.getExtras() != null
						&& intent.getExtras().getString("id") != null
						&& intent
								.getExtras()
								.getString("id")
								.equals(activity.getCurrentResource().getResourceId())) {
					// Reloads the applied resource's colours and drawables, then sends message 2,
					// delayed 2 s when an entry view exists.
					ResourceParser.getInstance(context).load(new File(ResourcePaths.getSetResRoot(context)).exists(),ResourcePaths.getSetColorXmlPath(context),ResourcePaths.getSetDrawableDir(context));
					if (activity.freedomView != null) {
						Message msg = activity.handler.obtainMessage();
						msg.what = 2;
						activity.handler.sendEmptyMessageDelayed(msg.what, 2000);
					} else {
						Message msg = activity.handler.obtainMessage();
						msg.what = 2;
						activity.handler.sendMessage(msg);
					}

				}
			} else if ("screen_err_bitmap_loaded"
					.equals(intent.getAction())) {//加载错误
				if (intent.getExtras() != null
						&& intent.getExtras().getString("id") != null
						&& intent
								.getExtras()
								.getString("id")
								.equals(activity.getCurrentResource().getResourceId())) {
					// The toast text comes from the named string resource; the resource is then
					// rebound as in the zip branch.
					Toast.makeText(
							context,
							activity.getResources().getString(ResourceUtil.getStringId(context, "toast_net_preview_load_fail")),

							Toast.LENGTH_SHORT).show();
					activity.bindResource(activity.getCurrentResource());
				}
			} else if ("screensaver_local_loaded".equals(intent.getAction())) {
				// The local list has loaded, so the gallery is set up again from it.
				activity.setupGallery();

			} else if ("screen_resource_nomore".equals(intent.getAction())) {
				if (intent.getExtras() != null && intent.getExtras().getString("value") != null) {
					// -7 calls showNoMore and -12 is the no-network code. Other values are
					// ignored.
					if (intent.getExtras().getString("value").equals("-7")) {
						activity.middleView.hideBgList();
					} else if ("-12".equals(intent.getExtras().getString("value"))) {
						activity.onNetError(context);
					}

				}

			} else if ("download_err".equals(action)) {//下载错误
				// Skipped while the activity is finishing.
				if (!activity.isFinishing()) {
					// The string extra is tested first and getExtras is read afterwards; a
					// non-null string extra means the bundle exists.
					if (intent.getStringExtra("value") != null) {
						if (intent.getExtras().getString("value").equals("-7")) {
							// In this branch -7 pauses the background list, whereas the no-more
							// branch hides it.
							activity.middleView.pauseBgList();
						}
						//没网络的错误码,广播传进来为-12
						else if ("-12".equals(intent.getExtras().getString("value"))) {
							activity.onNetError(context);
						}
					}
				}
			} else if ("server_err".equals(action)) {//服务器错误
				// For server errors only -12 matters; every other code is ignored.
				if (!activity.isFinishing()) {
					if (intent.getStringExtra("value") != null) {
						//没网络的错误码,广播传进来为-12
						if ("-12".equals(intent.getExtras().getString("value"))) {
							activity.onNetError(context);
						}
					}
				}
			} else if ("screensaver_local_bg_loaded".equals(intent.getAction())) {
				// Local backgrounds have loaded, so the background list is shown.
				activity.middleView.showBgList();

			} else if ("screen_no_update".equals(action)) {
				// isauto defaults to true, so the toast shows only when the sender passes false.
				boolean isauto = intent.getBooleanExtra("isauto", true);
				if (!isauto)
					Toast.makeText(context,
							activity.getResources().getString(ResourceUtil.getStringId(context, "about_update_is_new")),
							Toast.LENGTH_SHORT).show();
			} else if ("screen_check_uodate_fail"
					.equals(action)) {
				// Same isauto rule as the no-update branch, but a failure shows a long toast.
				boolean isauto = intent.getBooleanExtra("isauto", true);
				if (!isauto)
					Toast.makeText(
							context,
							activity.getResources().getString(
									ResourceUtil.getStringId(context, "about_update_fail")),
							Toast.LENGTH_LONG).show();
			} else if ("com.fentalix.da.wrapper.use_mode_change".equals(action)) {
				// The use mode changed, so the current resource is bound again to show it under
				// the new mode.
				activity.bindResource(activity.getCurrentResource());
			} else if (action.equals("screen_has_update")) {//有更新
				// Here the id extra carries the dialog message text, not a resource id.
				activity.updateDialog = new DetailConfirmDialog(this, context, "版本更新",
						intent.getExtras().getString("id"), "更新", "取消",
						intent);
				// The dialog is kept in the activity's updateDialog; a second update broadcast
				// overwrites the field with a new dialog.
				activity.updateDialog.show();
			} else if (action.equals("screen_update_progress")) {//更新进度条
				// Updates notification id 0 with the percent text. The end and error broadcasts
				// cancel the same id 0.
				if (intent.getExtras() != null && activity.notification != null
						&& activity.notification.contentView != null) {
					activity.notification.contentView.setTextViewText(
							ResourceUtil.getId(context, "nofification_text_download"),
							intent.getExtras().getString("value")
									+ "%");
					// Calling notify with an id that is already showing replaces that notification
					// in place, which refreshes the percent.
					activity.notificationManager.notify(0, activity.notification);
				}
			} else if (action.equals("screen_download_end")) {
				// Unlike the error branch, a finished download does not reset the controller.
				activity.notificationManager.cancel(0);
			} else if (action
					.equals("screen_update_download_err")) {
				activity.notificationManager.cancel(0);
				// Only this error path has the controller reset its download after notification 0
				// is removed.
				ScreenUpdateController
						.getInstance(context).resetDownload();
			} else if (action
					.equals("screen_resource_deleted")) {
				// For category "-2" in list mode, the item stays in place: the activity finishes
				// when the selection is now past the end, otherwise it refreshes. Other lists move
				// to the next item and finish when there is none. For example, with size 3 and
				// selection 2 the first path refreshes and the second finishes.
				if (activity.resourceType.equals("-2") && !activity.isSingle) {
					Toast.makeText(activity.getApplicationContext(), "删除锁屏成功!",
							Toast.LENGTH_SHORT).show();
					// The selection must lie strictly inside the list: a selection equal to the
					// size ends the activity.
					if (activity.getResourceList().size() <= activity.gallery.getSelectedItemPosition()) {
						activity.finish();
					} else {
						((ResourceGalleryAdapter) (activity.gallery.getAdapter()))
								.notifyDataSetChanged();
						activity.bindResource(activity.getCurrentResource());
					}
				} else {
					Toast.makeText(activity.getApplicationContext(), "删除"
							+ activity.getCurrentResource().getResourceTitle() + "主题锁屏成功!",
							Toast.LENGTH_SHORT).show();
					if (activity.getResourceList().size() <= activity.gallery.getSelectedItemPosition() + 1) {
						activity.finish();
					} else {
						activity.gallery.setSelection(activity.gallery.getSelectedItemPosition() + 1);
						activity.bindResource(activity.getCurrentResource());
					}
				}
			} else if ("screen_bg_deleted".equals(action)) {
				// A deleted background only reloads the list; no id is involved.
				activity.middleView.reloadBgList();
			} else if (EntryManager.loadedEntryAction.equals(action)) {
				// Without a current resource or its introduction no key can be built, so the
				// broadcast is ignored.
				if (activity.getCurrentResource() != null
						&& activity.getCurrentResource().getIntroduction() != null) {
					// The key is the introduction text after the first "_", so "a_b" gives "b".
					// With no "_", indexOf returns -1 and the whole text is used.
					String key = activity.getCurrentResource().getIntroduction()
							.substring(activity.getCurrentResource().getIntroduction().indexOf("_") + 1);
					// The whole uri extra must equal the key; a broadcast without a uri is
					// ignored.
					if (intent.getStringExtra("uri") != null
							&& key
									.equals(intent.getStringExtra("uri"))) {
						Message msg = activity.handler.obtainMessage();
						msg.what = 3;
						activity.handler.sendEmptyMessage(msg.what);
					}
				}
			} else if (EntryManager.downloadErrAction.equals(action)) {
				if (activity.getCurrentResource() != null
						&& activity.getCurrentResource().getIntroduction() != null) {
					// Same key rule as the loaded-entry branch, including the whole-text case when
					// there is no "_".
					String key = activity.getCurrentResource().getIntroduction()
							.substring(activity.getCurrentResource().getIntroduction().indexOf("_") + 1);
					if (intent.getStringExtra("uri") != null
							&& key
									.equals(intent.getStringExtra("uri"))) {
						Message msg = activity.handler.obtainMessage();
						msg.what = 4;
						// Message 3 is what gets sent, the same as in the loaded-entry branch.
						activity.handler.sendEmptyMessage(msg.what = 3);
					}
				}
			} else if ("screen_set_err".equals(action)
					|| "screen_resource_broswer_err"
							.equals(action)) {
				// Set errors and browse errors both send message 5 and show a long toast.
				Message msg = activity.handler.obtainMessage();
				msg.what = 5;
				activity.handler.sendEmptyMessage(msg.what);
				Toast.makeText(
						activity,
						activity.getResources().getString(
								ResourceUtil.getStringId(activity, "toast_resource_load_fail")),

						Toast.LENGTH_LONG).show();

			} else if ("screen_entry_resource_loaded".equals(action)) {
				// Entry resources have loaded, so the gallery is set up again, as for local loads.
				activity.setupGallery();

			}

		}
	}
}
